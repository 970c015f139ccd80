/*
 * Password-change request that adds old_password, new_password and verify_code to the base fields;
 * toJson and fromJson use exactly those key names.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeRequest extends BaseGatewayRequestModel {
    //请求注密码修改。旧密码和新密码。

    public String old_password;
    public String new_password;
    public String verify_code;

    public PasswordChangeRequest(String url) {
        super(url);
    }

    /**
     * A null argument also skips super.fromJson, so the base fields keep the values set in the
     * constructor.
     */
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            old_password = jsonObject.optString("old_password");
            new_password = jsonObject.optString("new_password");
            verify_code = jsonObject.optString("verify_code");
        }
    }


    @Override
    public JSONObject toJson() throws JSONException {//需要与固定的参数名一致。
        JSONObject localItemObject = super.toJson();
        localItemObject.put("old_password", old_password);
        localItemObject.put("new_password", new_password);
        // Null fields are left out of the output, because JSONObject.put with null removes the
        // key.
        localItemObject.put("verify_code",verify_code);
        return localItemObject;
    }
}

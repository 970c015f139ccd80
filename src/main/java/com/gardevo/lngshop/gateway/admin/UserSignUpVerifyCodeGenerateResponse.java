/*
 * Reply holding a verify_code on top of the base response fields, stored under its own table with
 * verify_code as a column.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="UserSignUpVerifyCodeGenerateResponse")
public class UserSignUpVerifyCodeGenerateResponse extends BaseGatewayResponseModel {

    @Column(name = "verify_code")
    public String verify_code;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // super.fromJson runs even for a null argument; when input is present, a missing
        // verify_code key gives an empty string.
        super.fromJson(jsonObject);
        if (jsonObject != null) {
            verify_code = jsonObject.optString("verify_code");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("verify_code", verify_code);
        return localItemObject;
    }
}

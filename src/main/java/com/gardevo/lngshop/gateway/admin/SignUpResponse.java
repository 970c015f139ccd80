/*
 * Registration reply carrying a numeric uid, the session id, a CONFIG and the user under the User
 * key. super.fromJson runs before the null check, so the base class also receives a null argument.
 * The nested objects are then rebuilt from their sub-objects, and toJson writes them back under
 * the same keys.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.CONFIG;
import com.gardevo.lngshop.model.CertificatedUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpResponse extends BaseGatewayResponseModel {

    public int uid;

    public CertificatedUser user;

    public CONFIG config;

    public String sid;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if (jsonObject != null) {
            // uid is an int here, although the request models hold uid as a String; a missing key
            // gives 0.
            uid = jsonObject.optInt("uid");
            sid = jsonObject.optString("sid");
            CONFIG config = new CONFIG();
            config.fromJson(jsonObject.optJSONObject("config"));
            this.config = config;
            CertificatedUser certificatedUser = new CertificatedUser();
            certificatedUser.fromJson(jsonObject.optJSONObject("User"));
            user = certificatedUser;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("uid", uid);
        localItemObject.put("sid", sid);
        if (config != null) {
            localItemObject.put("config", config.toJson());
        }
        if (user != null) {
            localItemObject.put("User", user.toJson());
        }
        return localItemObject;
    }
}

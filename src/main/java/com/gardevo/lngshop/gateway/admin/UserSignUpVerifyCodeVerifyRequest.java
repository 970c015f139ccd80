/*
 * Verification request that adds verify_code to everything VerifyCodeGenerateRequest sends,
 * reading and writing it under the verify_code key.
 */
package com.gardevo.lngshop.gateway.admin;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignUpVerifyCodeVerifyRequest extends VerifyCodeGenerateRequest {

    public String verify_code;

    public UserSignUpVerifyCodeVerifyRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null argument also skips the parent's fromJson, so the values set in the constructor
        // remain.
        if (jsonObject != null) {
            super.fromJson(jsonObject);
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

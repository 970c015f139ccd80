/*
 * Response carrying a CertificatedUser under the certificatedUser key on top of the base response
 * fields; fromJson and toJson use that key in both directions.
 */
package com.gardevo.lngshop.gateway;

import com.gardevo.lngshop.model.CertificatedUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileResponse extends BaseGatewayResponseModel {

    public CertificatedUser certificatedUser;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if (jsonObject != null) {
            // Every non-null response gets a fresh CertificatedUser, even when the
            // certificatedUser key is missing and optJSONObject passes it null.
            CertificatedUser certificatedUser = new CertificatedUser();
            certificatedUser.fromJson(jsonObject.optJSONObject("certificatedUser"));
            this.certificatedUser = certificatedUser;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        if (certificatedUser != null) {
            localItemObject.put("certificatedUser", certificatedUser.toJson());
        }
        return localItemObject;
    }
}

/*
 * Sign-in reply carrying the session id, a CONFIG, the user under the capitalised User key and an
 * optional station. fromJson builds each nested object from its sub-object, and toJson writes them
 * back under the same keys.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.CONFIG;
import com.gardevo.lngshop.model.CertificatedUser;
import com.gardevo.lngshop.model.LngServiceOfStation;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInResponse extends BaseGatewayResponseModel {

    public CertificatedUser certificatedUser;

    public CONFIG config;

    public String sid;

    public LngServiceOfStation lngServiceStation;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            sid = jsonObject.optString("sid");
            // config and certificatedUser are created for every non-null input, even when their
            // keys are missing. lngServiceStation is built only when its key holds an object, so
            // it otherwise stays null and callers must check it.
            CONFIG config = new CONFIG();
            config.fromJson(jsonObject.optJSONObject("config"));
            this.config = config;
            CertificatedUser certificatedUser = new CertificatedUser();
            certificatedUser.fromJson(jsonObject.optJSONObject("User"));
            this.certificatedUser = certificatedUser;
            JSONObject stationObject = jsonObject.optJSONObject("lngServiceStation");
            if (stationObject != null) {
                lngServiceStation = new LngServiceOfStation();
                lngServiceStation.fromJson(stationObject);
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        // A null sid is left out, because JSONObject.put with null removes the key.
        localItemObject.put("sid", sid);
        if (config != null) {
            localItemObject.put("config", config.toJson());
        }
        if (certificatedUser != null) {
            localItemObject.put("User", certificatedUser.toJson());
        }
        if (lngServiceStation != null) {
            localItemObject.put("lngServiceStation", lngServiceStation.toJson());
        }
        return localItemObject;
    }
}

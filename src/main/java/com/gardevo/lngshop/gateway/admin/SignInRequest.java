/*
 * Sign-in request that adds mobile_phone, UUID, password and an optional LngLocation to the base
 * fields. toJson writes these after the base keys and fromJson reads them back, passing the nested
 * location through LngLocation's own toJson and fromJson.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;
import com.gardevo.lngshop.model.LngLocation;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="SignInRequest")
public class SignInRequest extends BaseGatewayRequestModel {

    public String mobile_phone;

    @Column(name = "UUID")
    public String UUID;

    @Column(name = "password")
    public String password;

    @Column(name = "location")
    public LngLocation location;

    public SignInRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null argument reads nothing, not even the base fields. Otherwise location is always
        // replaced by a new LngLocation, even when the location key is absent.
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            mobile_phone = jsonObject.optString("mobile_phone");
            UUID = jsonObject.optString("UUID");
            password = jsonObject.optString("password");
            LngLocation location = new LngLocation();
            location.fromJson(jsonObject.optJSONObject("location"));
            this.location = location;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("mobile_phone", mobile_phone);
        localItemObject.put("UUID", UUID);
        localItemObject.put("password", password);
        // location is written only when it is set, so a request without a position carries no
        // location key.
        if (location != null) {
            localItemObject.put("location", location.toJson());
        }
        return localItemObject;
    }
}

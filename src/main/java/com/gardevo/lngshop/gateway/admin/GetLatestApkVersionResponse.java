/*
 * Response holding a version number as ver on top of the base response fields, read from and
 * written under the ver key.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestApkVersionResponse extends BaseGatewayResponseModel {

    public int ver = 0;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            // A missing ver key gives 0 from optInt, the same as the field's initial value.
            ver = jsonObject.optInt("ver");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("ver", ver);
        return localItemObject;
    }

}

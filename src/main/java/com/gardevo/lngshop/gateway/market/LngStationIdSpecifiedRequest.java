/*
 * Names a single station by id for a gateway call whose URL the caller supplies, adding just
 * station_id to the base JSON.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationIdSpecifiedRequest extends BaseGatewayRequestModel {
    public int station_id;

    public LngStationIdSpecifiedRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Base fields are parsed before the null check; an absent or non-numeric station_id reads
        // as 0.
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        this.station_id = jsonObject.optInt("station_id");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("station_id", this.station_id);

        return localItemObject;
    }
}

/*
 * Requests the comments for one station, adding a single station_id key to the base request JSON.
 */
package com.gardevo.lngshop.gateway.comment;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LngCommentRequest extends BaseGatewayRequestModel {

    public int station_id;

    public LngCommentRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // The base parse runs before the null check, so the base model receives the null object
        // too; a missing station_id reads as 0.
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        this.station_id = jsonObject.optInt("station_id");

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("station_id", station_id);

        return localItemObject;
    }

}

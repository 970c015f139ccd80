/*
 * Holds a station rating submission (a station id, three numeric scores and free text) and maps it
 * to and from a flat JSON object, with the base model contributing its own keys first.
 */
package com.gardevo.lngshop.gateway.comment;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LngCommentCommitRequest extends BaseGatewayRequestModel {
    public int station_id;
    public double station_environment;
    public double service_attitude;
    public double gas_quality;
    public String comment;

    public LngCommentCommitRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null){
            return;
        }

        super.fromJson(jsonObject);
        this.station_id = jsonObject.optInt("station_id");
        // optDouble yields NaN for a missing or non-numeric key, and JSONObject.put rejects
        // non-finite doubles, so each score must hold a finite number before toJson is called.
        this.station_environment = jsonObject.optDouble("station_environment");
        this.service_attitude = jsonObject.optDouble("service_attitude");
        this.gas_quality = jsonObject.optDouble("gas_quality");
        this.comment = jsonObject.optString("comment");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("station_id", this.station_id);
        localItemObject.put("station_environment", this.station_environment);
        localItemObject.put("service_attitude", this.service_attitude);
        localItemObject.put("gas_quality", this.gas_quality);
        localItemObject.put("comment", this.comment);

        return localItemObject;
    }

}

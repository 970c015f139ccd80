/*
 * Asks for traffic messages for a region, always targeting the GET_TRAFFIC_INFO endpoint, and uses
 * the capitalised keys Region and TopN in its JSON.
 */
package com.gardevo.lngshop.gateway.comment;

import com.gardevo.lngshop.gateway.ApiInterface;
import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficMessageRequest extends BaseGatewayRequestModel {

    public String region;

    public TrafficMessageRequest() {
        super(ApiInterface.GET_TRAFFIC_INFO);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null){
            return;
        }

        super.fromJson(jsonObject);
        this.region = jsonObject.optString("Region");
        // TopN maps onto the inherited page_size, so both directions share that one field; a
        // missing TopN reads as 0.
        this.page_size = jsonObject.optInt("TopN");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("Region", this.region);
        localItemObject.put("TopN", this.page_size);

        return localItemObject;
    }

}

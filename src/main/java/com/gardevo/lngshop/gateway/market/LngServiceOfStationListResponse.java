/*
 * Holds a list of service stations: fromJson reads the lngServiceStations array into
 * LngServiceOfStation objects and toJson writes the lngServices list back under that same key.
 * Each element handles its own fields through its own fromJson and toJson.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngServiceOfStation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LngServiceOfStationListResponse extends BaseGatewayResponseModel {

    public ArrayList<LngServiceOfStation> lngServices = new ArrayList<LngServiceOfStation>();


    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        // The JSON key lngServiceStations differs from the field name lngServices; a missing array
        // leaves the list unchanged, and parsed stations are appended to any already present.
        JSONArray subItemArray = jsonObject.optJSONArray("lngServiceStations");
        if(subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // A non-object element makes getJSONObject throw partway through.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                LngServiceOfStation subItem = new LngServiceOfStation();
                subItem.fromJson(subItemObject);
                this.lngServices.add(subItem);
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < lngServices.size(); ++i) {
            LngServiceOfStation itemData = lngServices.get(i);
            JSONObject itemJSONObject = itemData.toJson();

            itemJSONArray.put(itemJSONObject);
        }
        localItemObject.put("lngServiceStations", itemJSONArray);

        return localItemObject;
    }

}

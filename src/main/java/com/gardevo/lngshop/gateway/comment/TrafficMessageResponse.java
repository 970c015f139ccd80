/*
 * Turns the TrafficInfos array of a traffic reply into TrafficInfo objects, each parsing its own
 * element, and writes them back under the same capitalised key.
 */
package com.gardevo.lngshop.gateway.comment;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.TrafficInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficMessageResponse extends BaseGatewayResponseModel {
    public ArrayList<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        // A missing TrafficInfos key leaves the list as it was; found items are appended, never
        // replacing earlier ones, so a reused instance accumulates entries.
        JSONArray subItemArray = jsonObject.optJSONArray("TrafficInfos");
        if(subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // An element that is not a JSON object makes getJSONObject throw, after earlier
                // elements have been added.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                TrafficInfo subItem = new TrafficInfo();
                subItem.fromJson(subItemObject);
                trafficInfos.add(subItem);
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jsonObj = super.toJson();

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < trafficInfos.size(); ++i) {
            TrafficInfo itemData = trafficInfos.get(i);
            JSONObject itemJSONObject = itemData.toJson();

            itemJSONArray.put(itemJSONObject);
        }
        jsonObj.put("TrafficInfos",itemJSONArray);

        return jsonObj;

    }

}

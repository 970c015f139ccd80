/*
 * Parses the lngStations array of a station search reply into LngStation objects and writes them
 * back under the same key; each station reads and writes its own fields. The class carries a
 * @Table annotation named LngStationListResponse.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;
import com.gardevo.lngshop.model.LngStation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "LngStationListResponse")
public class LngStationListResponse extends BaseGatewayResponseModel {

    public ArrayList<LngStation> lngStations = new ArrayList<LngStation>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        // A missing array leaves the list as it is, and parsed stations are appended, so the list
        // grows if fromJson runs twice on one instance.
        JSONArray subItemArray = jsonObject.optJSONArray("lngStations");
        if(subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // getJSONObject throws for a non-object element, after earlier ones have been
                // added.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                LngStation subItem = new LngStation();
                subItem.fromJson(subItemObject);
                lngStations.add(subItem);
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jsonObj = super.toJson();

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < lngStations.size(); ++i) {
            LngStation itemData = lngStations.get(i);
            JSONObject itemJSONObject = itemData.toJson();

            itemJSONArray.put(itemJSONObject);
        }
        jsonObj.put("lngStations",itemJSONArray);

        return jsonObj;
    }

}

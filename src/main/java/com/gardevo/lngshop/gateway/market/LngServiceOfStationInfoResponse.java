/*
 * Wraps the details of one service station under the lngServiceStation key, leaving the nested
 * object's parsing and writing to LngServiceOfStation.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngServiceOfStation;

import org.json.JSONException;
import org.json.JSONObject;

public class LngServiceOfStationInfoResponse extends  BaseGatewayResponseModel{

    public LngServiceOfStation lngServiceStation;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null){
            return;
        }
        super.fromJson(jsonObject);

        // A fresh LngServiceOfStation is stored even when the key is absent, in which case
        // optJSONObject hands null to its fromJson.
        LngServiceOfStation subItem = new LngServiceOfStation();

        JSONObject subItemObject = jsonObject.optJSONObject("lngServiceStation");
        subItem.fromJson(subItemObject);

        this.lngServiceStation =  subItem;
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jsonObj = super.toJson();

        // lngServiceStation must be set before this call, as it is dereferenced directly.
        jsonObj.put("lngServiceStation",this.lngServiceStation.toJson());

        return  jsonObj;

    }
}

/*
 * Asks for the stations in one city, identified by cityCode, which it adds to the base request
 * JSON and reads back from it; the field carries a @Column mapping named cityCode.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "LngStationsInCityRequest")
public class LngStationsInCityRequest extends BaseGatewayRequestModel {

    @Column(name="cityCode")
    public String cityCode;

    public LngStationsInCityRequest(String url) {
        super(url);
    }


    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }
        // optString gives an empty string rather than null when cityCode is absent.
        this.cityCode = jsonObject.optString("cityCode");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("cityCode", this.cityCode);

        return localItemObject;
    }

}

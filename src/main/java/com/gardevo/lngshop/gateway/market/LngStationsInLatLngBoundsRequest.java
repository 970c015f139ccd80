/*
 * Describes a rectangular map area by two corner locations, topLeft and bottomRight, each parsed
 * and written by LngLocation and nested under its own key in the base request JSON.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;
import com.gardevo.lngshop.model.LngLocation;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "LngStationsInLatLngBoundsRequest")
public class LngStationsInLatLngBoundsRequest extends BaseGatewayRequestModel {

    @Column(name = "topLeft")
    public LngLocation topLeft;
    @Column(name = "bottomRight")
    public LngLocation bottomRight;

    public LngStationsInLatLngBoundsRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }
        LngLocation corner = new LngLocation();
        corner.fromJson(jsonObject.optJSONObject("topLeft"));
        this.topLeft = corner;

        // A fresh instance is needed here; reusing the first would make both fields refer to one
        // object, so parsing bottomRight would overwrite topLeft.
        corner = new LngLocation();
        corner.fromJson(jsonObject.optJSONObject("bottomRight"));
        this.bottomRight = corner;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        // Each corner is written only when set, so a request with one corner null sends only the
        // other.
        if(this.topLeft != null) {
            localItemObject.put("topLeft", this.topLeft.toJson());
        }

        if(this.bottomRight != null) {
            localItemObject.put("bottomRight", this.bottomRight.toJson());
        }

        return localItemObject;
    }
}

/*
 * Request identifying one order by orderSn and orderId plus an onlySuccessful flag, converted to
 * and from JSON; the other order requests here extend it.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceOrderDetailRequest extends BaseGatewayRequestModel {

    public String orderSn;

    public String orderId;

    /**
     * True only for objects built in code; fromJson overwrites it with optBoolean, which gives
     * false when the key is absent.
     */
    public boolean onlySuccessful = true;

    public LngStationServiceOrderDetailRequest(String resource) {
        super(resource);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject!=null){
            super.fromJson(jsonObject);

            // getString throws JSONException when orderId or orderSn is missing, so every parse
            // through this method, subclasses included, needs both keys.
            this.orderId = jsonObject.getString("orderId");
            this.orderSn = jsonObject.getString("orderSn");
            this.onlySuccessful = jsonObject.optBoolean("onlySuccessful");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();

        jsonObject.put("orderSn", orderSn);
        jsonObject.put("orderId", orderId);
        jsonObject.put("onlySuccessful", onlySuccessful);

        return jsonObject;
    }
}

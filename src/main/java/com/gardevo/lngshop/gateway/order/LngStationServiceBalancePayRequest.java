/*
 * Payment request for an order's balance that adds an amount, a last-update time and a full-payout
 * flag to the inherited order identifiers and onlySuccessful flag, reading and writing all of them
 * as JSON.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.mobile.framework.util.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceBalancePayRequest extends LngStationServiceOrderDetailRequest {

    public double amount;
    public Date lastUpdate;
    public boolean isFullPayout;

    public LngStationServiceBalancePayRequest(String resource) {
        super(resource);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject!=null){
            super.fromJson(jsonObject);

            // Accepts the boolean form or the integer form that toJson writes: {"isFullPayout":1}
            // fails optBoolean but passes optInt == 1, so it reads as true, and a missing key
            // reads as false.
            isFullPayout = jsonObject.optBoolean("isFullPayout") || jsonObject.optInt("isFullPayout") == 1;
            amount = jsonObject.optDouble("amount");
            lastUpdate = Utils.parseDateFromResponse(jsonObject, "lastUpdate");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();

        jsonObject.put("isFullPayout", isFullPayout ? 1 : 0);
        jsonObject.put("amount", amount);
        jsonObject.put("lastUpdate", Utils.formatDateForRequest(lastUpdate));

        return jsonObject;
    }
}

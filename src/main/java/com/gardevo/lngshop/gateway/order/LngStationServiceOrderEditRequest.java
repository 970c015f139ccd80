/*
 * Request that edits an order, adding amounts, offer price, machine and license numbers, a
 * station-service id and a location to the inherited order identifiers; fromJson fills them and
 * toJson writes them back under the same keys.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.model.LngLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceOrderEditRequest extends LngStationServiceOrderDetailRequest {

    public double amount;
    public double orderTotal;
    public double offerPrice;
    public String machineNumber;
    public String licenseNumber;
    public String lngStationServiceId;
    public LngLocation location;

    public LngStationServiceOrderEditRequest(String resource) {
        super(resource);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Null input skips the parent call as well, while non-null input goes through the parent
        // first, which throws on a missing orderId or orderSn before any field here is set.
        if(jsonObject!=null){
            super.fromJson(jsonObject);

            // Missing numbers become 0; missing strings become empty strings.
            this.offerPrice = jsonObject.optDouble("offerPrice", 0);
            this.amount = jsonObject.optDouble("amount", 0);
            this.orderTotal = jsonObject.optDouble("orderTotal", 0);
            this.machineNumber = jsonObject.optString("machineNumber");
            this.licenseNumber = jsonObject.optString("licenseNumber");
            this.lngStationServiceId = jsonObject.optString("lngStationServiceId");
            // A fresh LngLocation replaces the field on every non-null parse, even when the
            // "location" key is missing and optJSONObject returns null.
            LngLocation location = new LngLocation();
            location.fromJson(jsonObject.optJSONObject("location"));
            this.location = location;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("amount", amount);
        localItemObject.put("orderTotal", orderTotal);
        localItemObject.put("offerPrice", offerPrice);
        localItemObject.put("machineNumber", machineNumber);
        localItemObject.put("licenseNumber", licenseNumber);
        localItemObject.put("lngStationServiceId", lngStationServiceId);
        // The location key is omitted only when the field is null, which after a parse cannot
        // happen.
        if(location != null){
            localItemObject.put("location", location.toJson());
        }
        return localItemObject;
    }
}

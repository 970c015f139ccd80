/*
 * Response carrying one LngOrderPayment under the "lngOrderPayment" key alongside the base
 * response fields.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngOrderPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceOrderPaymentResponse extends BaseGatewayResponseModel {

    public LngOrderPayment lngOrderPayment;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);

        if (jsonObject != null) {
            // lngOrderPayment
            LngOrderPayment lngOrderPayment = new LngOrderPayment();
            lngOrderPayment.fromJson(jsonObject.optJSONObject("lngOrderPayment"));
            this.lngOrderPayment = lngOrderPayment;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        // The key is left out only when the field is null, which after a parse cannot happen.
        if (lngOrderPayment != null) {
            localItemObject.put("lngOrderPayment", lngOrderPayment.toJson());
        }

        return localItemObject;
    }

}

/*
 * Gateway response that wraps a single LngOrder under the "order" key, in addition to the common
 * fields handled by the base response model.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceOrderBaseResponse extends BaseGatewayResponseModel {

    public LngOrder order;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);

        if (jsonObject != null) {
            // order
            LngOrder order = new LngOrder();
            order.fromJson(jsonObject.optJSONObject("order"));
            this.order = order;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        if (order != null) {
            localItemObject.put("order", order.toJson());
        }

        return localItemObject;
    }

}

/*
 * Charge result holding the traded amount and trade number, mapped to and from the "trade_amount"
 * and "trade_no" keys.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChargeResponse extends BaseGatewayResponseModel {

    public int amount;
    public String tradeNo;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);

        if (jsonObject != null) {
            // Missing keys give amount 0 and tradeNo "", so a missing amount reads the same as a
            // zero amount.
            amount = jsonObject.optInt("trade_amount");
            tradeNo = jsonObject.optString("trade_no");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("trade_amount", amount);
        localItemObject.put("trade_no", tradeNo);

        return localItemObject;
    }

}

/*
 * Reply holding both an account balance and a score on top of the base response fields.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBalanceOrPointsResponse extends BaseGatewayResponseModel {

    public double balance;
    public int score;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            // A missing balance becomes NaN from optDouble, and toJson then throws JSONException
            // because put rejects NaN; a missing score becomes 0.
            balance = jsonObject.optDouble("balance");
            score = jsonObject.optInt("score");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("balance", balance);
        localItemObject.put("score", score);
        return localItemObject;
    }
}

/*
 * Charge request carrying an integer amount and a pay method, written to JSON by enum constant
 * name under "pay_method".
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.util.Log;
import com.gardevo.lngshop.model.LngOrderPayment;
import com.gardevo.lngshop.model.datatypes.ENUM_PAY_METHOD;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChargeRequest extends BaseGatewayRequestModel {

    public ENUM_PAY_METHOD payMethod;
    public int amount;

    public UserChargeRequest(String resource) {
        super(resource);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject!=null){
            try{
                // valueOf throws on any unknown name, including the "" optString gives for a
                // missing key; the catch logs it and falls back to UNDEFINED.
                payMethod = ENUM_PAY_METHOD.valueOf(jsonObject.optString("pay_method"));
            }catch(Exception e){
                Log.e(LngOrderPayment.class.getName(), e);
                payMethod = ENUM_PAY_METHOD.UNDEFINED;
            }

            amount = jsonObject.optInt("amount");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        localItemObject.put("amount", amount);
        // name() is the inverse of valueOf, so a written pay method parses back to the same
        // constant; null leaves the key out.
        localItemObject.put("pay_method", payMethod == null ? null : payMethod.name());

        return localItemObject;
    }
}

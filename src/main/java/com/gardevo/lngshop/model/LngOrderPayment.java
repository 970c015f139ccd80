/*
 * Holds one payment attempt on an order: amount, success and full-payout flags, payment time,
 * trade number, accounts, error text, payer id and payment method. fromJson and toJson share key
 * names. The success flag travels as the string 1 or 0, and the date goes through the Utils
 * request and response helpers.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.lngshop.library.activeandroid.util.Log;
import com.gardevo.lngshop.model.datatypes.ENUM_PAY_METHOD;
import com.gardevo.mobile.framework.util.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LngOrderPayment extends DataBaseModel {

    public String orderSn;
    public String id;

    public boolean isSuccessful;

    public boolean isFullPayout;
    public double amount;

    public Date paidAt;
    public String tradeNo;

    public String sellerAccount;
    public String buyerAccount;

    public String errorDesc;

    public String paidUserId;
    public String orderId;
    public ENUM_PAY_METHOD payMethod;


    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if (jsonObject != null) {

            this.orderId = jsonObject.optString("id");
            this.orderSn = jsonObject.optString("orderSn");
            this.id = jsonObject.optString("id");
            this.paidUserId = jsonObject.optString("paidUserId");
            try {
                // A missing payMethod reads as an empty string, which valueOf rejects like any
                // unknown name; both cases end as UNDEFINED after logging.
                this.payMethod = ENUM_PAY_METHOD.valueOf(jsonObject.optString("payMethod"));
            } catch (Exception e) {
                Log.e(LngOrderPayment.class.getName(), e);
                this.payMethod = ENUM_PAY_METHOD.UNDEFINED;
            }
            this.paidAt = Utils.parseDateFromResponse(jsonObject, "paidAt");
            // Only a value whose string form is 1 counts: "1" and the number 1 give true, while
            // true or "true" give false.
            this.isSuccessful = "1".equals(jsonObject.optString("isSuccessful"));
            this.isFullPayout = jsonObject.optBoolean("isFullPayout");
            this.errorDesc = jsonObject.optString("errorDesc");
            this.tradeNo = jsonObject.optString("tradeNo");
            // A missing amount becomes NaN, not 0.
            this.amount = jsonObject.optDouble("amount");
            this.sellerAccount = jsonObject.optString("sellerAccount");
            this.buyerAccount = jsonObject.optString("buyerAccount");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", this.orderId);
        localItemObject.put("orderSn", this.orderSn);
        localItemObject.put("id", this.id);
        // paidAt is formatted with the helper paired with parseDateFromResponse in fromJson.
        localItemObject.put("paidAt", Utils.formatDateForRequest(this.paidAt));
        // Written as "1" or "0", the form fromJson reads.
        localItemObject.put("isSuccessful", this.isSuccessful ? "1" : "0");
        localItemObject.put("isFullPayout", this.isFullPayout);
        localItemObject.put("errorDesc", this.errorDesc);
        localItemObject.put("tradeNo", this.tradeNo);
        localItemObject.put("sellerAccount", this.sellerAccount);
        localItemObject.put("buyerAccount", this.buyerAccount);
        localItemObject.put("amount", this.amount);
        localItemObject.put("paidUserId", this.paidUserId);
        // A null payMethod makes put drop the key; when read back, its absence gives UNDEFINED.
        localItemObject.put("payMethod", this.payMethod == null ? null : payMethod.name());
        return localItemObject;
    }
}

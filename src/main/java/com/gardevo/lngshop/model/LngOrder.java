/*
 * Models an order exchanged with the server: nested station service, creator and consumer users,
 * vehicle details, status, prices, timestamps and a list of payments. fromJson builds each nested
 * object through its own fromJson and appends one LngOrderPayment per array entry, while toJson
 * writes the nested objects and payment array back. offerPrice and orderTotal are not read on
 * their own but mirror platformPrice and platformTotal in both directions.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.model.datatypes.ENUM_ORDER_STATUS;
import com.gardevo.mobile.framework.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LngOrder extends DataBaseModel {

    public static final int ORDER_SN_LENGTH = 11;

    public BaseUser creator;

    public LngServiceOfStation lngService;

    @Column(name = "order_id")
    public String orderId;
    public Date createdAt;
    public BaseUser consumer;


    public String licenseNumber;//   车牌号
    public String machineNumber;//   机号


    public ENUM_ORDER_STATUS status;

    public double amount;


    public double offerPrice;
    public double orderTotal;
    public double transactionPrice;

    /**
     * Starts empty and fromJson only appends to it, so parsing twice into one object keeps the
     * earlier payments.
     */
    public List<LngOrderPayment> lngOrderPaymentList = new ArrayList<>();

    public String orderSn;

    public double platformPrice;
    public double platformTotal;

    public Date modifiedAt;


    public LngOrder() {

    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);

        if (jsonObject != null) {

            LngLocation location = new LngLocation();
            location.fromJson(jsonObject.optJSONObject("location"));


            // lngService, consumer and creator are created even when their keys are absent; their
            // fromJson ignore null, so these fields become empty objects, not null.
            LngServiceOfStation lngService = new LngServiceOfStation();
            lngService.fromJson(jsonObject.optJSONObject("lngService"));
            this.lngService = lngService;

            BaseUser consumer = new BaseUser();
            consumer.fromJson(jsonObject.optJSONObject("consumer"));
            this.consumer = consumer;


            BaseUser creator = new BaseUser();
            creator.fromJson(jsonObject.optJSONObject("creator"));
            this.creator = creator;
            this.orderId = jsonObject.optString("id");

            // Unlike LngServiceOfStation, these optDouble reads have no default, so a missing
            // price or amount becomes NaN.
            this.transactionPrice = jsonObject.optDouble("transactionPrice");

            this.orderSn = jsonObject.optString("orderSn");
            this.licenseNumber = jsonObject.optString("licenseNumber");
            this.machineNumber = jsonObject.optString("machineNumber");
            // status is required: getString throws JSONException when it is missing, and the
            // string is matched through getByValue.
            this.status = ENUM_ORDER_STATUS.getByValue(jsonObject.getString("status"));
            this.platformPrice = jsonObject.optDouble("platformPrice");
            this.platformTotal = jsonObject.optDouble("platformTotal");
            // Offer price and total copy the platform figures, e.g. platformPrice 4.5 gives
            // offerPrice 4.5.
            this.offerPrice = this.platformPrice;
            this.orderTotal = this.platformTotal;
            this.amount = jsonObject.optDouble("amount");
            // Dates go through Utils.parseDateFromResponse, the helper LngOrderPayment also uses
            // for paidAt.
            this.createdAt = Utils.parseDateFromResponse(jsonObject, "createdAt");
            this.modifiedAt = Utils.parseDateFromResponse(jsonObject, "modifiedAt");

            JSONArray subItemArray = jsonObject.optJSONArray("lngOrderPaymentList");
            if (subItemArray != null) {
                for (int i = 0; i < subItemArray.length(); i++) {
                    // getJSONObject throws if an entry is not an object, which ends parsing with
                    // earlier payments already added.
                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                    LngOrderPayment subItem = new LngOrderPayment();
                    subItem.fromJson(subItemObject);
                    this.lngOrderPaymentList.add(subItem);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // offerPrice and orderTotal are written from the platform fields, matching how fromJson
        // sets them.
        localItemObject.put("offerPrice", this.platformPrice);
        localItemObject.put("id", this.orderId);
        localItemObject.put("transactionPrice", this.transactionPrice);
        localItemObject.put("createdAt", this.createdAt);
        localItemObject.put("orderSn", this.orderSn);
        localItemObject.put("machineNumber", this.machineNumber);
        localItemObject.put("licenseNumber", this.licenseNumber);
        localItemObject.put("status", this.status.getCode());
        localItemObject.put("orderTotal", this.platformTotal);
        localItemObject.put("platformPrice", this.platformPrice);
        localItemObject.put("platformTotal", this.platformTotal);
        localItemObject.put("amount", this.amount);


        // Nested objects are written only when present; after fromJson all three are set.
        if (this.lngService != null) {
            localItemObject.put("lngService", this.lngService.toJson());
        }

        if (this.creator != null) {
            localItemObject.put("creator", this.creator.toJson());
        }
        if (this.consumer != null) {
            localItemObject.put("consumer", this.consumer.toJson());
        }


        // The payment array is always written, empty when there are no payments, in list order.
        JSONArray itemJSONArray = new JSONArray();
        JSONObject itemJSONObject;
        LngOrderPayment itemData;
        for (int i = 0; i < lngOrderPaymentList.size(); i++) {
            itemData = lngOrderPaymentList.get(i);
            itemJSONObject = itemData.toJson();
            itemJSONArray.put(itemJSONObject);
        }
        localItemObject.put("lngOrderPaymentList", itemJSONArray);

        return localItemObject;
    }


}

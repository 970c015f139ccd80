/*
 * Response holding a list of order payments: fromJson turns each object in the
 * "lngOrderPaymentList" array into an LngOrderPayment and appends it, and toJson rebuilds the
 * array from the list in the same order.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngOrderPayment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceOrderPaymentListResponse extends BaseGatewayResponseModel {

    /**
     * 列表对象
     */
    public List<LngOrderPayment> lngOrderPayments = new ArrayList<>();

    /**
     * 从 JSON 对象 转换本类
     */
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);

        if (jsonObject != null) {
            JSONObject subItemObject;
            JSONArray subItemArray;
            LngOrderPayment subItem;

            // lngOrderPayments
            subItemArray = jsonObject.optJSONArray("lngOrderPaymentList");
            // The list is never cleared here, so a missing array leaves it as it was and parsing
            // twice into one object appends the second batch after the first.
            if (subItemArray != null) {
                for (int i = 0; i < subItemArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, aborting the parse with
                    // the earlier entries already added.
                    subItemObject = subItemArray.getJSONObject(i);

                    subItem = new LngOrderPayment();
                    subItem.fromJson(subItemObject);
                    lngOrderPayments.add(subItem);
                }
            }

        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // super to json
        JSONObject localItemObject = super.toJson();

        // ITEM to JSONOBJECT
        JSONArray itemJSONArray = new JSONArray();
        JSONObject itemJSONObject;
        LngOrderPayment itemData;
        for (int i = 0; i < lngOrderPayments.size(); i++) {
            itemData = lngOrderPayments.get(i);
            // convert to json object
            itemJSONObject = itemData.toJson();

            itemJSONArray.put(itemJSONObject);
        }
        // Written even for an empty list, giving "lngOrderPaymentList":[].
        localItemObject.put("lngOrderPaymentList", itemJSONArray);

        return localItemObject;
    }
}

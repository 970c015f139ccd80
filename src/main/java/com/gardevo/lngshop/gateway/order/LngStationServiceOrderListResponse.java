/*
 * Parses and builds a response holding an "orders" array of LngOrder objects alongside the base
 * response fields. fromJson runs the base first, then turns each array element into a LngOrder.
 * toJson adds every order's JSON to the object the base returned.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class LngStationServiceOrderListResponse extends BaseGatewayResponseModel {

    /**
     * 列表对象
     */
    public List<LngOrder> orders = new ArrayList<>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);

        if (jsonObject != null) {
            JSONArray subItemArray = jsonObject.optJSONArray("orders");
            if (subItemArray != null) {
                // Orders are appended, so calling fromJson again on the same instance keeps
                // earlier orders. An element that is not an object throws JSONException partway
                // through the loop.
                for (int i = 0; i < subItemArray.length(); i++) {
                    LngOrder subItem = new LngOrder();
                    subItem.fromJson(subItemArray.getJSONObject(i));
                    orders.add(subItem);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < orders.size(); i++) {
            itemJSONArray.put(orders.get(i).toJson());
        }
        localItemObject.put("orders", itemJSONArray);

        return localItemObject;
    }
}

/*
 * Request moving an order to a target status, sending the status code and a last-update time with
 * the inherited order identifiers; both added fields carry @Column annotations.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.model.datatypes.ENUM_ORDER_STATUS;
import com.gardevo.mobile.framework.util.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceOrderStatusChangeRequest extends LngStationServiceOrderDetailRequest {

    @Column(name = "targetStatus")
    public ENUM_ORDER_STATUS targetStatus;

    @Column(name = "lastUpdate")
    public Date lastUpdate;

    public LngStationServiceOrderStatusChangeRequest(String resource) {
        super(resource);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject!=null){
            // Rereads orderSn with optString, replacing the value the parent read with getString,
            // which has already thrown if the key is missing.
            orderSn = jsonObject.optString("orderSn");
            targetStatus = ENUM_ORDER_STATUS.getByValue(jsonObject.optString("targetStatus"));
            lastUpdate = Utils.parseDateFromResponse(jsonObject, "lastUpdate");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("orderSn", orderSn);
        // Putting null removes the key, so a request without a target status has no "targetStatus"
        // field.
        jsonObject.put("targetStatus", targetStatus == null ? null : targetStatus.getCode());
        jsonObject.put("lastUpdate", Utils.formatDateForRequest(lastUpdate));
        return jsonObject;
    }

}

/*
 * Request for a list of orders filtered by a status string and a from/to date range, with date
 * parsing and formatting delegated to Utils.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.mobile.framework.util.StringUtils;
import com.gardevo.mobile.framework.util.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationServiceOrderListRequest extends BaseGatewayRequestModel {

    public String status;
    public Date from;
    public Date to;

    public LngStationServiceOrderListRequest(String resource) {
        super(resource);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);

            // optString gives "" for a missing status, so a parsed request without one is later
            // sent with status "0".
            status = jsonObject.optString("status");
            from = Utils.parseDateFromResponse(jsonObject, "from");
            to = Utils.parseDateFromResponse(jsonObject, "to");
        }
    }

    /**
     * 转换本类为 JSON 对象的
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // super 转换
        JSONObject localItemObject = super.toJson();

        // StringUtils.isEmpty chooses the fallback, so both null and "" go out as "0", while a
        // value such as "2" passes unchanged.
        localItemObject.put("status", StringUtils.isEmpty(status)?"0":status);
        localItemObject.put("from", Utils.formatDateForRequest(from));
        localItemObject.put("to", Utils.formatDateForRequest(to));

        return localItemObject;
    }
}

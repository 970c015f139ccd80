/*
 * Read-message request carrying one message_id on top of the base session and paging fields.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadMessageRequest extends BaseGatewayRequestModel {

    @Column(name = "message_id")
    public int message_id;

    public ReadMessageRequest( String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if (jsonObject != null) {
            // The JSON key is message, not message_id, in both directions; a missing key gives 0
            // from optInt.
            message_id = jsonObject.optInt("message");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("message", message_id);
        return localItemObject;
    }
}

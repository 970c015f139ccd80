/*
 * Parses and builds a response whose "messages" key holds an array of MESSAGE objects, on top of
 * the fields the base response handles. fromJson lets the base read first and then appends one
 * MESSAGE per element. toJson starts from the base's object and adds the array, writing an empty
 * array when there are no messages.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.MESSAGE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the user's messages.
 */
public class MessageListResponse extends BaseGatewayResponseModel {

    public ArrayList<MESSAGE> messages = new ArrayList<MESSAGE>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // The base receives the object before the null check, so it also sees null.
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        JSONArray subItemArray = jsonObject.optJSONArray("messages");
        if(subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                MESSAGE subItem = new MESSAGE();
                subItem.fromJson(subItemObject);
                messages.add(subItem);
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jsonObj = super.toJson();

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < messages.size(); ++i) {
            itemJSONArray.put(messages.get(i).toJson());
        }
        jsonObj.put("messages",itemJSONArray);

        return jsonObj;
    }

}

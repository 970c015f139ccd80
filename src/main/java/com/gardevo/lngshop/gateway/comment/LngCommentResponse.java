/*
 * Parses a page of station comments: each element of the comments array becomes a LngComment
 * through its own fromJson, and toJson rebuilds the array the same way alongside the inherited
 * count.
 */
package com.gardevo.lngshop.gateway.comment;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.LngComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LngCommentResponse extends BaseGatewayResponseModel {

    public ArrayList<LngComment> comments = new ArrayList<LngComment>();

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        // Parsed items are appended to the existing list, so reusing an instance for a second
        // fromJson keeps the earlier comments; a missing array leaves the list untouched.
        JSONArray subItemArray = jsonObject.optJSONArray("comments");
        if(subItemArray != null) {
            for (int i = 0; i < subItemArray.length(); i++) {
                // getJSONObject throws if an element is not an object, leaving the comments before
                // it already added.
                JSONObject subItemObject = subItemArray.getJSONObject(i);
                LngComment subItem = new LngComment();
                subItem.fromJson(subItemObject);
                comments.add(subItem);
            }
        }

        this.count = jsonObject.optInt("count");

    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jsonObj = super.toJson();

        JSONArray itemJSONArray = new JSONArray();
        for (int i = 0; i < comments.size(); ++i) {
            LngComment itemData = comments.get(i);
            JSONObject itemJSONObject = itemData.toJson();

            itemJSONArray.put(itemJSONObject);
        }
        jsonObj.put("comments",itemJSONArray);

        jsonObj.put("count",this.count);

        return jsonObj;

    }

}

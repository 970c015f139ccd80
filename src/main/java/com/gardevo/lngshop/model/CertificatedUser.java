/*
 * Extends BaseUser with a score and a join time string. Both methods run the base version first,
 * so parsing reads all base keys before score and joined_at, and toJson adds these two keys to the
 * base object.
 */
package com.gardevo.lngshop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificatedUser extends BaseUser {


    // 积分
    public int score;
    public String joined_at;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject != null) {
            super.fromJson(jsonObject);
            this.score = jsonObject.optInt("score");
            this.joined_at = jsonObject.optString("joined_at");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("joined_at", this.joined_at);
        localItemObject.put("score", this.score);
        return localItemObject;
    }



}

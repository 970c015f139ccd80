/*
 * Holds one user message as the gateway sends it and writes it back with the same five keys.
 * Missing keys read as 0 or "", so a message that toJson wrote and fromJson read back compares
 * equal field by field. The message cache relies on this.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息
 */
public class MESSAGE extends DataBaseModel {

    public int id;
    // 0 = 未读, 1 = 已读
    public int is_read;
    public String content;
    // 例如 "2015/12/03 23:30:52 +0800"
    public String created_at;
    // 详情网页，"" 表示没有
    public String url;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves the fields untouched; only these five keys are read, with nothing
        // read through the base class.
        if (jsonObject != null) {
            this.id = jsonObject.optInt("id");
            // optInt makes a missing flag 0, so such a message counts as unread.
            this.is_read = jsonObject.optInt("is_read");
            this.content = jsonObject.optString("content");
            this.created_at = jsonObject.optString("created_at");
            this.url = jsonObject.optString("url");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", this.id);
        localItemObject.put("is_read", this.is_read);
        localItemObject.put("content", this.content);
        localItemObject.put("created_at", this.created_at);
        localItemObject.put("url", this.url);
        return localItemObject;
    }
}

/*
 * Holds one traffic news item read from gateway JSON and written back with the same four keys. The
 * source is kept as received, and only getAuthor substitutes the fallback text.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.mobile.framework.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路况资讯
 */
public class TrafficInfo extends DataBaseModel {

    // 标题
    public String title;
    // 发表时间
    public String createDate;
    // 详情网页
    public String sourceUrl;
    // 来源
    private String author;

    /**
     * 来源，没有时显示"未知来源"
     */
    public String getAuthor() {
        return StringUtils.isEmpty(author) ? "未知来源" : author;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.title = jsonObject.optString("title");
            // optString stores "" for a missing author, which getAuthor then shows as the
            // fallback.
            this.author = jsonObject.optString("author");
            this.createDate = jsonObject.optString("createDate");
            this.sourceUrl = jsonObject.optString("sourceUrl");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("title", this.title);
        // The stored author is written, not getAuthor's fallback, so a missing source stays ""
        // after a round trip.
        localItemObject.put("author", this.author);
        localItemObject.put("createDate", this.createDate);
        localItemObject.put("sourceUrl", this.sourceUrl);
        return localItemObject;
    }
}

/*
 * Holds one album image record: pixel size, thumbnail and large image URLs, and a cover flag,
 * stored through the Table and Column mappings. fromJson and toJson copy the same five keys in
 * both directions, so a toJson result read back by fromJson restores every field. Through
 * IRollItem it gives an image roller its thumbnail URL and no title.
 */
package com.gardevo.lngshop.model;

import com.example.libraryautorollimage.IRollItem;
import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Album")
public class Album extends DataBaseModel implements IRollItem, Serializable {

    // 高度
    @Column(name = "height")
    public int height;
    // 宽度
    @Column(name = "width")
    public int width;
    // 是封面?
    @Column(name = "is_cover")
    public boolean is_cover;
    // 缩略图
    @Column(name = "thumb")
    public String thumb;
    // 大图
    @Column(name = "large")
    public String large;
    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves every field as it was; a missing key reads as 0, false or an empty
        // string.
        if(jsonObject != null) {
            this.height = jsonObject.optInt("height");
            this.width = jsonObject.optInt("width");
            this.thumb = jsonObject.optString("thumb");
            this.large = jsonObject.optString("large");
            this.is_cover = jsonObject.optBoolean("is_cover");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("height", this.height);
        localItemObject.put("width", this.width);
        localItemObject.put("thumb", this.thumb);
        localItemObject.put("large", this.large);
        localItemObject.put("is_cover", this.is_cover);
        return localItemObject;
    }


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getImageUrl() {
        // The roller gets the thumbnail URL, not the large one.
        return thumb;
    }


}

/*
 * Carries a user's picture: pixel size, thumbnail and large image URLs and a cover flag. It reads
 * and writes JSON under matching keys, so a toJson result parsed by fromJson gives back the same
 * values, and unlike Album it has no table mapping.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像
 *
 */
public class Avatar extends DataBaseModel implements Serializable {

    //高度
    public int height;
    //宽度
    public int width;
    //缩略图URL
    public String thumb;
    //大图URL
    public String large;
    //是封面?
    public boolean is_cover;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // On null input nothing changes; absent keys become 0, false or an empty string.
        if(jsonObject != null){

            this.height = jsonObject.optInt("height");
            this.is_cover = jsonObject.optBoolean("is_cover");
            this.large = jsonObject.optString("large");
            this.width = jsonObject.optInt("width");
            this.thumb = jsonObject.optString("thumb");

        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("height",this.height);
        localItemObject.put("is_cover",this.is_cover);
        localItemObject.put("large",this.large);
        localItemObject.put("width",this.width);
        localItemObject.put("thumb",this.thumb);
        return localItemObject;
    }
}

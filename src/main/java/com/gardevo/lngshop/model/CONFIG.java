/*
 * Stores system configuration, a single push setting, as a table row and as JSON under the key
 * push; fromJson leaves it unchanged on null input and reads a missing key as 0.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统配置。
 */
@Table(name = "CONFIG")
public class CONFIG extends DataBaseModel {

    // 使用推送
    @Column(name = "push")
    public int push;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.push = jsonObject.optInt("push");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("push", this.push);
        return localItemObject;
    }
}

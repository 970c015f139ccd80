/*
 * Holds one gas station as read from gateway JSON and can write it back in the same key layout.
 * Parsing fills the flat fields and hands the nested avatar, location and album objects to their
 * own fromJson. toJson mirrors that, so JSON produced by toJson reads back into an equal set of
 * fields. hasLocation and hasValidPhone tell screens whether navigation or calling can be offered.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.mobile.framework.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加气站。LngServiceOfStation adds prices, vendor and scores.
 */
public class LngStation extends DataBaseModel implements Serializable {

    public int id;
    // 名称
    public String name;
    // 全称
    public String full_name;
    // 头像
    public Avatar avatar;
    // 营业时间
    public String business_hours;
    // 位置
    public LngLocation location;
    // 座机
    public String phone;
    // 手机
    public String mobile_phone;
    // 是否收藏
    public boolean is_fav;
    // 相册
    public List<Album> albums = new ArrayList<Album>();

    /**
     * 是否有坐标(可导航)
     */
    public boolean hasLocation() {
        // Both checks are needed: location is null when the JSON had no location object, and a
        // location that is present may still lack coordinates.
        return location != null && location.getLatLng() != null;
    }

    /**
     * 是否有可拨打的电话
     */
    public boolean hasValidPhone() {
        // optString turns a missing key into "", so a station whose JSON has neither number counts
        // as having no phone.
        return StringUtils.isNotEmpty(phone) || StringUtils.isNotEmpty(mobile_phone);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves every field as it was.
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            // optInt gives 0 when the key is missing, so 0 also stands for "no id".
            this.id = jsonObject.optInt("id");
            this.name = jsonObject.optString("name");
            this.full_name = jsonObject.optString("full_name");
            this.business_hours = jsonObject.optString("business_hours");
            this.phone = jsonObject.optString("phone");
            this.mobile_phone = jsonObject.optString("mobile_phone");
            this.is_fav = jsonObject.optBoolean("is_fav");

            // Nested objects stay null when their key is absent.
            JSONObject subItemObject = jsonObject.optJSONObject("avatar");
            if (subItemObject != null) {
                this.avatar = new Avatar();
                this.avatar.fromJson(subItemObject);
            }
            // When the key is absent, the avatar or location from an earlier parse of this object
            // is kept, while albums below is always rebuilt.
            subItemObject = jsonObject.optJSONObject("location");
            if (subItemObject != null) {
                this.location = new LngLocation();
                this.location.fromJson(subItemObject);
            }

            // A fresh list on each parse keeps a second fromJson from adding to the albums of the
            // first; with no "albums" key the list stays empty.
            this.albums = new ArrayList<Album>();
            JSONArray subItemArray = jsonObject.optJSONArray("albums");
            if (subItemArray != null) {
                for (int i = 0; i < subItemArray.length(); i++) {
                    Album album = new Album();
                    // getJSONObject throws if an entry is not an object, which ends the parse with
                    // the earlier fields already set.
                    album.fromJson(subItemArray.getJSONObject(i));
                    this.albums.add(album);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("id", this.id);
        localItemObject.put("name", this.name);
        localItemObject.put("full_name", this.full_name);
        localItemObject.put("business_hours", this.business_hours);
        localItemObject.put("phone", this.phone);
        localItemObject.put("mobile_phone", this.mobile_phone);
        localItemObject.put("is_fav", this.is_fav);
        // Avatar and location are left out when null, matching fromJson, which only builds them
        // when their key is present.
        if (this.avatar != null) {
            localItemObject.put("avatar", this.avatar.toJson());
        }
        if (this.location != null) {
            localItemObject.put("location", this.location.toJson());
        }
        // The albums key is always written, as [] when the list is null or empty, which reads back
        // as an empty list.
        JSONArray itemJSONArray = new JSONArray();
        if (this.albums != null) {
            for (int i = 0; i < this.albums.size(); i++) {
                itemJSONArray.put(this.albums.get(i).toJson());
            }
        }
        localItemObject.put("albums", itemJSONArray);
        return localItemObject;
    }
}

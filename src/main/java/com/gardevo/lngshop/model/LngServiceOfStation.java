/*
 * Extends LngStation with the service data of one station: normal and member prices, aligned,
 * available and verified flags, description, comment count, vendor and rating figures. Both JSON
 * methods run the LngStation version first and then handle their own keys. The vendor is read and
 * written under the company key through getVendorByChineseName and getChineseName. The remaining
 * methods turn this data into display text and a map marker drawable.
 */
package com.gardevo.lngshop.model;

import android.content.Context;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.model.datatypes.ENUM_VENDOR;
import com.gardevo.mobile.framework.util.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点。
 */
public class LngServiceOfStation extends LngStation implements Serializable {

    // 单价
    public double unit_price;
    // 会员价
    public double members_price;

    public String lngStationServiceId;

    // 是否加盟
    public boolean is_aligned;

    // 是否可用
    public boolean is_available;

    // 是否认证
    public boolean is_verified;
    public String long_description;
    public int comment_count;

    // 厂家
    public ENUM_VENDOR vendor;

    // 站点评分的平均值
    public float average_score;

    // 站点评分
    public double station_environment;
    public double service_attitude;
    public double gas_quality;


    public String getMemberPriceWithUnit(Context context) {

        // Only an exact 0.0 shows price_unknown; fromJson reads a missing key as 0.0.
        return 0.0 == members_price ? context.getString(R.string.price_unknown) : Utils.formatDouble(members_price) + context.getString(R.string.price_unit);
    }

    /**
     * Unlike getMemberPriceWithUnit, 0.0 is formatted as a number, without unit or unknown text.
     */
    public String getMemberPriceText() {

        return Utils.formatDouble(members_price);
    }

    /**
     * 站点是否匿名(没有加盟，没有认证)
     */
    public boolean isAnonymous() {
        // True only when the station is neither aligned nor verified.
        return !(is_aligned || is_verified);
    }

    /**
     * 根据用户的交互模式显示不同样式的Marker
     *
     * @param highlight 是否高亮模式(用户触摸Marker)
     */
    public int getDrawableForMarker(boolean highlight) {
        // Highlight comes first, then aligned, then verified, else anonymous; for example
        // highlight false, is_aligned false and is_verified true picks the certificated marker.
        // vendor must be set, as every branch calls it.
        return highlight ? vendor.getMapMarkerHighlight() : is_aligned ? vendor.getMapMarkerAligned() : is_verified ? vendor.getMapMarkerCertificated() : vendor.getMapMarkerAnonymous();
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            // Base station keys are parsed before the service keys below.
            super.fromJson(jsonObject);
            // Missing price or rating keys become 0.
            this.unit_price = jsonObject.optDouble("unit_price", 0);
            this.members_price = jsonObject.optDouble("members_price", 0);
            this.lngStationServiceId = jsonObject.optString("lngStationServiceId");
            this.is_aligned = jsonObject.optBoolean("is_aligned");
            this.is_available = jsonObject.optBoolean("is_available");
            this.is_verified = jsonObject.optBoolean("is_verified");
            this.long_description = jsonObject.optString("long_description");
            this.comment_count = jsonObject.optInt("comment_count");
            // The vendor is looked up from the company text; toJson writes the same name back
            // through getChineseName.
            this.vendor = ENUM_VENDOR.getVendorByChineseName(jsonObject.optString("company"));
            // The average score is narrowed to float, so very precise values lose digits.
            this.average_score = (float) jsonObject.optDouble("average_score", 0);
            this.station_environment = jsonObject.optDouble("station_environment", 0);
            this.service_attitude = jsonObject.optDouble("service_attitude", 0);
            this.gas_quality = jsonObject.optDouble("gas_quality", 0);

        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Starts from the LngStation output and adds the service keys to it, so both sets share
        // one object.
        JSONObject localItemObject = super.toJson();
        localItemObject.put("unit_price", this.unit_price);
        localItemObject.put("members_price", this.members_price);
        localItemObject.put("lngStationServiceId", this.lngStationServiceId);
        localItemObject.put("is_aligned", this.is_aligned);
        localItemObject.put("is_available", this.is_available);
        localItemObject.put("is_verified", this.is_verified);
        localItemObject.put("long_description", this.long_description);
        localItemObject.put("comment_count", this.comment_count);
        // A service never filled by fromJson has no vendor and leaves the key out.
        localItemObject.put("company", this.vendor == null ? null : this.vendor.getChineseName());
        localItemObject.put("average_score", this.average_score);
        localItemObject.put("station_environment", this.station_environment);
        localItemObject.put("service_attitude", this.service_attitude);
        localItemObject.put("gas_quality", this.gas_quality);

        return localItemObject;
    }


}

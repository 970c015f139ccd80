/*
 * Holds a named point with longitude, latitude and city code, built from a BDLocation fix, from
 * explicit values or from JSON. getLatLng turns the coordinates into a map LatLng on first use and
 * caches it, but only when the stored source platform matches the app's configured one. JSON keys
 * are longitude, latitude, name and cityCode in both directions.
 */
package com.gardevo.lngshop.model;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.lngshop.model.datatypes.ENUM_GIS_PLATFORM;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable. latLng is transient, so getLatLng rebuilds it after deserialization.
 */
public class LngLocation extends DataBaseModel implements Serializable {


    public String name;
    private Double longitude;
    private Double latitude;
    public String cityCode;


    private transient LatLng latLng;

    /**
     * Coordinates are taken as BAIDU unless changed; getLatLng compares this with
     * LngShopConfig.CURRENT_APP_GIS_PLATFORM.
     */
    private ENUM_GIS_PLATFORM sourceGisPlatform = ENUM_GIS_PLATFORM.BAIDU;

    /**
     * Copies the address and coordinates from the fix; cityCode stays null.
     */
    public LngLocation(BDLocation bdLocation) {

        this.name = bdLocation.getAddrStr();
        this.longitude = bdLocation.getLongitude();
        this.latitude = bdLocation.getLatitude();
    }

    public LngLocation(Double longitude, Double latitude, String name) {

        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public LngLocation() {
    }

    public LatLng getLatLng() {

        // Returns null while either coordinate is null or the platforms differ; once built, the
        // cached value is returned without checking the coordinates again.
        if (latLng == null) {
            if (latitude != null && longitude != null) {

                if (LngShopConfig.CURRENT_APP_GIS_PLATFORM.equals(sourceGisPlatform)) {

                    latLng = new LatLng(latitude, longitude);
                } else if (ENUM_GIS_PLATFORM.BAIDU.equals(sourceGisPlatform)) {
                    // TODO 地址转换
                }

            }
        }
        return latLng;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            // optDouble yields NaN for a missing key, not null, so a NaN coordinate passes the
            // null check in getLatLng.
            this.longitude = jsonObject.optDouble("longitude");
            this.name = jsonObject.optString("name");
            this.latitude = jsonObject.optDouble("latitude");
            this.cityCode = jsonObject.optString("cityCode");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // A null coordinate makes put remove the key, so the output omits it.
        localItemObject.put("longitude", this.longitude);
        localItemObject.put("name", this.name);
        localItemObject.put("latitude", this.latitude);
        localItemObject.put("cityCode", this.cityCode);
        return localItemObject;
    }


}

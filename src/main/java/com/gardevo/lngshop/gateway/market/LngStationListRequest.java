/*
 * Describes a station search: a location, keyword, city code and name, and two flags, serialised
 * onto the base request JSON. Flags leave as the strings "1" or "0", which fromJson accepts back
 * alongside JSON booleans, so a round trip keeps them. Only location and keyword carry @Column
 * mappings.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;
import com.gardevo.lngshop.model.LngLocation;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "LngStationListRequest")
public class LngStationListRequest extends BaseGatewayRequestModel {

    @Column(name="location")
    public LngLocation location;
    @Column(name="keyword")
    public String keyword;
    public String cityCode;
    public String cityName;
    public boolean is_located ;
    public boolean is_aligned ;

    public LngStationListRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if(jsonObject == null){
            return;
        }

        // location is always replaced by a new LngLocation here, so after fromJson it is never
        // null and toJson writes it, even when the input had no location object.
        LngLocation location = new LngLocation();
        location.fromJson(jsonObject.optJSONObject("location"));
        this.location = location ;

        this.keyword = jsonObject.optString("keyword");
        this.cityCode = jsonObject.optString("cityCode");
        this.cityName = jsonObject.optString("cityName");
        // Accepts JSON booleans, the strings "true" and "false", and the "1" that toJson writes.
        // Anything else, including a missing key, gives false.
        this.is_located = jsonObject.optBoolean("is_located") || "1".equals(jsonObject.optString("is_located"));
        this.is_aligned = jsonObject.optBoolean("is_aligned") || "1".equals(jsonObject.optString("is_aligned"));

    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject localItemObject = super.toJson();

        if(this.location!=null) {
            localItemObject.put("location", this.location.toJson());
        }
        localItemObject.put("keyword", this.keyword);
        localItemObject.put("cityCode", this.cityCode);
        localItemObject.put("cityName",this.cityName);
        // For example is_located true and is_aligned false give "is_located":"1" and
        // "is_aligned":"0".
        localItemObject.put("is_located",this.is_located? "1":"0");
        localItemObject.put("is_aligned",this.is_aligned? "1":"0");

        return localItemObject;
    }
}

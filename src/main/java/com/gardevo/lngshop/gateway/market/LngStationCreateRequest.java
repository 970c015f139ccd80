/*
 * Collects the details for registering a station (name, description, address parts, company,
 * contact numbers, unit price and a nested location) and maps each onto a same-named JSON key. The
 * location is parsed and written by LngLocation itself; every other field is a plain string.
 */
package com.gardevo.lngshop.gateway.market;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.model.LngLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LngStationCreateRequest extends BaseGatewayRequestModel {
    public String name;
    public String long_description;
    public String province;
    public String city;
    public String district;
    public String address;
    public String company;
    public String phone;
    public String mobile_phone;
    public LngLocation location ;
    public String unit_price;

    public LngStationCreateRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null){
            return;
        }

        super.fromJson(jsonObject);
        this.name = jsonObject.optString("name");
        this.long_description = jsonObject.optString("long_description");
        this.province = jsonObject.optString("province");
        this.city = jsonObject.optString("city");
        this.district = jsonObject.optString("district");
        this.address = jsonObject.optString("address");
        this.company = jsonObject.optString("company");
        this.phone = jsonObject.optString("phone");
        this.mobile_phone = jsonObject.optString("mobile_phone");
        // unit_price stays a string, not a number, both when read and when written.
        this.unit_price = jsonObject.optString("unit_price");

        // A new LngLocation is always created and given whatever optJSONObject returns, which is
        // null when location is missing or not an object.
        LngLocation location = new LngLocation();
        location.fromJson(jsonObject.optJSONObject("location"));
        this.location = location;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObj = super.toJson();

        // JSONObject.put removes the key when given null, so unset string fields are left out of
        // the output rather than written as null.
        jsonObj.put("name",this.name);
        jsonObj.put("long_description",this.long_description);
        jsonObj.put("province",this.province);
        jsonObj.put("city",this.city);
        jsonObj.put("district",this.district);
        jsonObj.put("address",this.address);
        jsonObj.put("company",this.company);
        jsonObj.put("phone",this.phone);
        jsonObj.put("mobile_phone",this.mobile_phone);
        jsonObj.put("unit_price",this.unit_price);

        if(this.location != null) {
            jsonObj.put("location", this.location.toJson());
        }

        return jsonObj;
    }

}

/*
 * Request for reporting wrong station information, sent to LNG_INFORMATION_ERROR. It carries the
 * base session and paging fields plus the report's own fields, and error_type holds
 * ERROR_TYPE_STANDARD or ERROR_TYPE_OTHER. toJson writes the base keys first and then these, and
 * fromJson reads the same names back, including the nested location.
 */
package com.gardevo.lngshop.gateway.Error;

import com.gardevo.lngshop.gateway.ApiInterface;
import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.model.LngLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationErrorsRequest extends BaseGatewayRequestModel {
    /**
     * This class does not enforce the minimum length, and toJson sends long_description as it is,
     * so callers must check the length themselves.
     */
    public final static int MIN_OTHER_DESCRIPTION_LENGTH = 10;
    public final static int ERROR_TYPE_STANDARD = 0;
    public final static int ERROR_TYPE_OTHER = 1;
    public LngLocation location;

    public int id;
    public int error_type;//错误类型。0表示标准漏洞，1表示其他漏洞。如果是0，没有任何其他信息。如果是1，系统需要处理long——description
    public String long_description;//其他漏洞的长字符串
    public String province;//标准，第一个纠错。
    public String city;//标准，第一个纠错。
    public String district;//标准，第一个纠错。
    public String address;//标准，错误二
    public String company;//标准，错误三。
    public String phone;  //标准，错误四
    public String mobile_Phone;//标准，错误四
    public String unit_price;//标准，错误五

    public InformationErrorsRequest() {
        super(ApiInterface.LNG_INFORMATION_ERROR);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            error_type = jsonObject.optInt("error_type");
            long_description = jsonObject.optString("long_description");
            province = jsonObject.optString("province");
            city = jsonObject.optString("city");
            district = jsonObject.optString("district");
            address = jsonObject.optString("address");

            // A new LngLocation replaces location on every non-null input; optJSONObject returns
            // null when the location key is missing, and that null is what LngLocation.fromJson
            // then receives.
            LngLocation location = new LngLocation();
            location.fromJson(jsonObject.optJSONObject("location"));
            this.location = location;

            company = jsonObject.optString("company");
            phone = jsonObject.optString("phone");
            mobile_Phone = jsonObject.optString("mobile_Phone");
            unit_price = jsonObject.optString("unit_price");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("id", id);
        localItemObject.put("error_type",error_type);
        localItemObject.put("long_description",long_description);
        localItemObject.put("province",province);
        localItemObject.put("city",city);
        localItemObject.put("district",district);
        localItemObject.put("address",address);
        localItemObject.put("company",company);
        localItemObject.put("phone",phone);
        localItemObject.put("mobile_Phone",mobile_Phone);
        localItemObject.put("unit_price",unit_price);


        // location is optional on output: when it is null, the key is left out instead of being
        // written as null.
        if (location != null) {
            localItemObject.put("location", location.toJson());
        }
        return localItemObject;
    }


}

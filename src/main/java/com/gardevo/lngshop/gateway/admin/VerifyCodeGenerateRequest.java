/*
 * Carries a mobile phone number and a verification-code kind for a gateway call, layering both
 * onto the base request JSON. The kind travels as its numeric code, written as a string and read
 * back with optInt.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.model.datatypes.ENUM_VERIFY_CODE_TYPE;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeGenerateRequest extends BaseGatewayRequestModel {
    public String mobile_phone;
    public ENUM_VERIFY_CODE_TYPE type = ENUM_VERIFY_CODE_TYPE.TYPE_SIGNUP;

    public VerifyCodeGenerateRequest(String url) {
        super(url);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null){
            return;
        }

          super.fromJson(jsonObject);

          mobile_phone = jsonObject.optString("mobile_phone");
          // Resetting to signup first means a missing or unknown code keeps TYPE_SIGNUP instead of
          // whatever an earlier parse left; the local int shadows the field, hence this.type.
          this.type  = ENUM_VERIFY_CODE_TYPE.TYPE_SIGNUP;
          int type = jsonObject.optInt("type");
          for(ENUM_VERIFY_CODE_TYPE e: ENUM_VERIFY_CODE_TYPE.values()){
              if(e.getCode() == type){
                  this.type = e;
                  break;
              }
          }
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject localItemObject = super.toJson();

        localItemObject.put("mobile_phone", mobile_phone);
        localItemObject.put("type", String.valueOf(type.getCode()));

        return localItemObject;
    }

}

/*
 * Registration request that adds mobile_phone, nickname, password and a user group to the base
 * fields; the group is sent as its enum constant name.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpRequest extends BaseGatewayRequestModel {

    public String mobile_phone;

    public String nickname;

    public ENUM_USER_GROUP user_group;

    public String password;

    public SignUpRequest(String url) {
        super(url);
        // New requests start in the configured default group, so a caller that never sets
        // user_group still sends a group.
        user_group = LngShopConfig.DEFAULT_USER_GROUP_FOR_NEW_USER;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            mobile_phone = jsonObject.optString("mobile_phone");
            nickname = jsonObject.optString("nickname");
            password = jsonObject.optString("password");
            // A missing user_group key yields UNDEFINED, which overrides the constructor default;
            // a name that matches no constant makes valueOf throw IllegalArgumentException.
            user_group = ENUM_USER_GROUP.valueOf(jsonObject.optString("user_group", ENUM_USER_GROUP.UNDEFINED.name()));
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = super.toJson();
        localItemObject.put("mobile_phone", mobile_phone);
        localItemObject.put("nickname", nickname);
        // user_group must be non-null here, or name() throws NullPointerException.
        localItemObject.put("user_group", user_group.name());
        localItemObject.put("password", password);
        return localItemObject;
    }
}

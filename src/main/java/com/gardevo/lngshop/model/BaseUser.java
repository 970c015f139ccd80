/*
 * Models a user parsed from a server JSON object: group, gender, nickname, brief, location, avatar
 * and id. fromJson fills nested LngLocation and Avatar objects, and toJson writes back the same
 * keys. The avatar is flattened into avatar_large and avatar_thumb on writing, just as fromJson
 * reads it. CertificatedUser calls both methods first and then adds its own keys.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;
import com.gardevo.lngshop.library.activeandroid.util.Log;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUser extends DataBaseModel {

    @Column(name = "user_id")
    public String id;

    // 用户组别。
    public ENUM_USER_GROUP userGroup;

    // 性别。
    public int gender;

    // 昵称/姓名。
    public String nickname;

    // 手机号码
    public String cellPhone;

    // 自我简介。
    public String brief;

    // 位置
    public LngLocation location;

    // 头像。
    public Avatar avatar;


    public BaseUser() {
    }

    public String getAvatarThumb() {

        // Gives an empty string rather than null when there is no avatar or no thumbnail URL.
        return avatar == null || avatar.thumb == null ? "" : avatar.thumb;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            super.fromJson(jsonObject);
            try {
                // A missing user_group falls back to UNDEFINED's own name, so valueOf succeeds;
                // only an unknown value throws and lands in the catch.
                this.userGroup = ENUM_USER_GROUP.valueOf(jsonObject.optString("user_group", ENUM_USER_GROUP.UNDEFINED.name()));
            } catch (IllegalArgumentException e) {
                this.userGroup = ENUM_USER_GROUP.UNDEFINED;
                Log.e(getClass().getName(), "用户角色错误，用户角色未指定或者不存在", e);
            }
            this.nickname = jsonObject.optString("nickname");

            // Built even when the location key is absent; LngLocation.fromJson ignores null, so
            // this.location is then an empty object, never null.
            LngLocation location = new LngLocation();
            location.fromJson(jsonObject.optJSONObject("location"));
            this.location = location;
            Avatar avatar = new Avatar();
            avatar.large = jsonObject.optString("avatar_large");
            avatar.thumb = jsonObject.optString("avatar_thumb");
            this.avatar = avatar;
            // getString makes id required: a missing id throws JSONException after the fields
            // above are already set.
            this.id = jsonObject.getString("id");
            cellPhone = String.valueOf(this.id);
            this.gender = jsonObject.optInt("gender");
            this.brief = jsonObject.optString("brief");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject localItemObject = new JSONObject();
        localItemObject.put("user_group", this.userGroup.name());
        localItemObject.put("nickname", this.nickname);
        localItemObject.put("id", this.id);
        localItemObject.put("cellPhone", this.cellPhone);
        localItemObject.put("gender", this.gender);
        localItemObject.put("brief", this.brief);


        if (this.location != null) {
            localItemObject.put("location", this.location.toJson());
        }
        if (this.avatar != null) {
            localItemObject.put("avatar_large", this.avatar.large);
            localItemObject.put("avatar_thumb", this.avatar.thumb);
        }

        return localItemObject;
    }

}

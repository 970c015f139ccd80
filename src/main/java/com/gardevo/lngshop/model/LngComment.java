/*
 * Represents one comment with its author's id, score and avatar, plus its text, id and submission
 * time. fromJson reads the avatar as a nested object through Avatar.fromJson and toJson writes it
 * back the same way, while getEncryptedUid masks the author id for display.
 */
package com.gardevo.lngshop.model;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.mobile.framework.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 *
 */
public class LngComment extends DataBaseModel {

    public Avatar avatar;
    //评论
    public String comment;
    //评论标识
    public int comment_id;
    //用户积分
    public int user_score;
    //提交时间
    public String submitted_time;
    //用户标识
    public String user_id;

    /**
     * Ids under 6 characters are kept whole; longer ones lose 4 middle characters to ****.
     * Example: 13812345678 (length 11) keeps 0..3 "138" and the tail from 7 "5678", giving
     * 138****5678.
     */
    public String getEncryptedUid() {

        return StringUtils.isEmpty(user_id) ? "" : user_id.length() < 6 ? user_id : user_id.substring(0, user_id.length() / 2 - 2) + "****" + user_id.substring(user_id.length() / 2 + 2);
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.user_id = jsonObject.optString("user_id");
            Avatar avatar = new Avatar();
            avatar.fromJson(jsonObject.optJSONObject("avatar"));
            this.avatar = avatar;
            this.user_score = jsonObject.optInt("user_score");
            this.comment_id = jsonObject.optInt("comment_id");
            this.submitted_time = jsonObject.optString("submitted_time");
            this.comment = jsonObject.optString("comment");

        }
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject localItemObject = new JSONObject();
        localItemObject.put("user_id", this.user_id);
        // With no avatar the put gets null, which in org.json drops the key.
        localItemObject.put("avatar", this.avatar == null ? null : this.avatar.toJson());
        localItemObject.put("user_score", this.user_score);
        localItemObject.put("comment_id", this.comment_id);
        localItemObject.put("submitted_time", this.submitted_time);
        localItemObject.put("comment", this.comment);
        return localItemObject;
    }

}

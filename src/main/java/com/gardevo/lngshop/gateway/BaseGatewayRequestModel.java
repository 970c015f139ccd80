/*
 * Base for the gateway's request models. Its constructor fills the shared version, session,
 * platform, timestamp and paging fields. Subclasses add their own keys by calling super.toJson()
 * and then putting more into the returned object, and fromJson reads the same keys back.
 */
package com.gardevo.lngshop.gateway;

import com.gardevo.lngshop.LngShopApplication;
import com.gardevo.lngshop.SESSION;
import com.gardevo.lngshop.library.activeandroid.DataBaseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGatewayRequestModel extends DataBaseModel {

    public static final int DEFAULT_FIRST_PAGE_NUMBER = 1;
    /**
     * Not final, so assigning it changes page_size only for requests constructed afterwards;
     * existing requests keep the value copied in the constructor.
     */
    public static int PAGE_SIZE = 10;

    @Column(name = "sort_by")
    public int sort_by;

    @Column(name = "ver")
    public int ver;

    @Column(name = "uid")
    public String uid;

    @Column(name = "sid")
    public String sid;

    @Column(name = "platform")
    public String platform;

    private long timeMillis;

    @Column(name = "page_number")
    public int page_number;

    @Column(name = "page_size")
    public int page_size;

    public String url;



    /**
     * uid and sid are copied from SESSION at construction, so a request built before sign-in keeps
     * those old values even after SESSION changes.
     */
    public BaseGatewayRequestModel(String url) {
        ver = LngShopApplication.getInstance().getCurrentVersionCode();
        uid = SESSION.getInstance().uid;
        sid = SESSION.getInstance().sid;
        platform = "Android";
        timeMillis = System.currentTimeMillis();
        page_number = DEFAULT_FIRST_PAGE_NUMBER;
        page_size = PAGE_SIZE;
        this.url = url;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.fromJson(jsonObject);
        if (jsonObject != null) {
            uid = jsonObject.optString("uid");
            sid = jsonObject.optString("sid");
            ver = jsonObject.optInt("ver");
            // Unlike the other keys, platform uses getString, so a missing platform key throws
            // JSONException instead of falling back to a default.
            platform = jsonObject.getString("platform");
            timeMillis = jsonObject.optLong("timeMillis");
            page_number = jsonObject.optInt("page_number");
            page_size = jsonObject.optInt("page_size");
            sort_by = jsonObject.optInt("sort_by");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("uid", uid);
        localItemObject.put("sid", sid);
        localItemObject.put("ver", ver);
        localItemObject.put("platform", platform);
        localItemObject.put("timeMillis", timeMillis);
        localItemObject.put("page_number", page_number);
        localItemObject.put("page_size", page_size);
        localItemObject.put("sort_by", sort_by);
        return localItemObject;
    }

}

package com.gardevo.lngshop.gateway;

import com.gardevo.lngshop.library.activeandroid.DataBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every gateway response: result flag, error code and text, and a count for list
 * replies. url and debugInfo are set on the client after parsing and are not part of the JSON.
 */
public class BaseGatewayResponseModel extends DataBaseModel {

    // 1 = 成功
    public int succeed;
    public int error_code;
    public String error_desc;
    // 总数
    public int count;

    private String url;
    private String debugInfo;

    public boolean isSuccessful() {
        return succeed == 1;
    }

    /**
     * Tells responses apart by the end of the URL they came from.
     */
    public boolean urlEndWith(String suffix) {
        return url != null && url.endsWith(suffix);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.succeed = jsonObject.optInt("succeed");
            this.error_code = jsonObject.optInt("error_code");
            this.error_desc = jsonObject.optString("error_desc");
            this.count = jsonObject.optInt("count");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("succeed", this.succeed);
        localItemObject.put("error_code", this.error_code);
        localItemObject.put("error_desc", this.error_desc);
        localItemObject.put("count", this.count);
        return localItemObject;
    }
}

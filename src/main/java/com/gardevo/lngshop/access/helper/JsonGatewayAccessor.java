/*
 * Sends a request model as a single "json" form parameter to the current server's absolute URL,
 * through AQuery or, in mockup mode, through MockServer, and receives the answer in a
 * JsonGatewayAccessCallback. Each accessor keeps its own list of in-flight callbacks and drops a
 * new request whose URL is already in flight. Entries leave the list lazily once their
 * endTimestamp has been set.
 */
package com.gardevo.lngshop.access.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.library.androidquery.AQuery;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json作为接口数据基本格式的请求访问者
 */
public class JsonGatewayAccessor {

    /**
     * Holds only real network requests; finished entries are removed at the next duplicate check
     * rather than on completion.
     */
    private ArrayList<JsonGatewayAccessCallback> jsonGatewayAccessCallbacks = new ArrayList<JsonGatewayAccessCallback>(1);
    protected ContextWrapper contextWrapper;
    protected AQuery aQuery;
    protected LngShopSharedPreferencesAccessor lngShopSharedPreferencesAccessor;

    public JsonGatewayAccessor(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
        aQuery = new AQuery(contextWrapper);
        lngShopSharedPreferencesAccessor = new LngShopSharedPreferencesAccessor(contextWrapper);
    }


    /**
     * 发起异步请求
     * @param showProgressDialog 是否显示进度框
     * @param request 动作请求model
     * @param gatewayObjClass 动作响应model
     * @param businessMessageCallback 回调方法错误处理（Activity强转gatewayResponseObject）
     * @param <T> 泛型类型
     * ① BaseGatewayResponseErrorHandler baseGatewayResponseErrorHandler 统一错误处理
     * ② JsonGatewayAccessCallback 包装AjaxCallBack
     * ③ AQuery
     */
    protected <T extends BaseGatewayResponseModel> void doAjaxRequest(boolean showProgressDialog, BaseGatewayRequestModel request, Class<T> gatewayObjClass, IBusinessMessageCallback businessMessageCallback) {
        // A duplicate request is silently dropped: no progress dialog is shown and no callback is
        // ever called for it.
        if (!isSendingRequest(request)) {
            // The progress dialog is skipped in mockup mode even when one is requested.
            if (showProgressDialog && !LngShopConfig.isServerMockup()) {
                aQuery.progress(ProgressDialog.show(contextWrapper, "正在加载", "请稍候..."));
            }

            // 创建 AjaxCallback 对象
            final JsonGatewayAccessCallback callback = new JsonGatewayAccessCallback<>(contextWrapper, businessMessageCallback, gatewayObjClass);
            callback.url(LngShopConfig.CURRENT_SERVER_TYPE.getAbsoluteUrl(request.url));
            callback.type(JSONObject.class);

            Map<String, String> params = new HashMap<String, String>();

            try {
                // If serialization throws JSONException, params stays empty and the request is
                // still sent without a "json" parameter.
                params.put("json", request.toJson().toString());
            }
            catch (JSONException e) {
            }

            callback.params(params);

            // 监控
            DebugMessageAccessor.addSendingMessage(callback);

            if (LngShopConfig.isServerMockup()) {
                // Mock callbacks are never added to jsonGatewayAccessCallbacks, so requests in
                // mockup mode are not deduplicated.
                MockServer.ajax(callback); // 模拟
            }
            else {
                jsonGatewayAccessCallbacks.add(callback);
                aQuery.ajax(callback);
            }

        }
    }

    // 判断相同地址的请求是否仍在发送中
    private boolean isSendingRequest(BaseGatewayRequestModel request) {
        Iterator<JsonGatewayAccessCallback> it = jsonGatewayAccessCallbacks.iterator();

        while (it.hasNext()) {
            final JsonGatewayAccessCallback cb = it.next();
            // endTimestamp is set only in callback(url, json, status), so only requests that have
            // received a response are pruned.
            if (cb.endTimestamp > 0) {
                it.remove();
            }
        }

        boolean isSendingRequest = false;
        final String url = request.url;

        // 遍历判断，如果当前地址（url）已有未完成的请求对象（JsonGatewayAccessCallback）
        for (JsonGatewayAccessCallback cb : jsonGatewayAccessCallbacks) {
            // The stored url is absolute while request.url is relative, so it is compared with the
            // absolute form of request.url.
            if (cb.getUrl().equals(LngShopConfig.CURRENT_SERVER_TYPE.getAbsoluteUrl(url))) {
                isSendingRequest = true;
                break;
            }
        }

        return isSendingRequest;
    }

    protected SharedPreferences getSharedPreferences() {
        // Private preferences file named "user_preferences" in this accessor's context.
        return contextWrapper.getSharedPreferences("user_preferences", Activity.MODE_PRIVATE);
    }

    protected void saveCache() {
    }

    protected void cleanCache() {
    }

}

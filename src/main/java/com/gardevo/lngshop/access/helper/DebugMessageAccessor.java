/*
 * Tracks gateway callbacks in flight in one static list. addSendingMessage logs the URL with the
 * count of calls in flight, and finishSendingMessage removes the callback and logs its toString.
 * Both methods lock the class, so the list and its count stay consistent.
 */
package com.gardevo.lngshop.access.helper;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口调用监控：记录发送中的请求，请求结束时把调用信息写入日志
 */
public final class DebugMessageAccessor {

    private static final String TAG = "DebugMessage";

    private static final List<JsonGatewayAccessCallback<?>> SENDING_CALLBACKS = new ArrayList<JsonGatewayAccessCallback<?>>();

    private DebugMessageAccessor() {
    }

    static synchronized void addSendingMessage(JsonGatewayAccessCallback<?> callback) {
        SENDING_CALLBACKS.add(callback);
        Log.d(TAG, "发送中(" + SENDING_CALLBACKS.size() + ")：" + callback.getUrl());
    }

    static synchronized void finishSendingMessage(JsonGatewayAccessCallback<?> callback) {
        SENDING_CALLBACKS.remove(callback);
        Log.d(TAG, callback.toString());
    }
}

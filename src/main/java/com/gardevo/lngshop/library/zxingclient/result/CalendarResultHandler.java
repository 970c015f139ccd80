/*
 * Handler for scanned calendar events; it passes no raw result, so the base keeps null.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * 日历事件
 */
public final class CalendarResultHandler extends ResultHandler {

    public CalendarResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

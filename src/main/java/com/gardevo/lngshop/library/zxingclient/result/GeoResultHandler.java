/*
 * Handler for scanned geo locations; it passes no raw result, so the base keeps null.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * 地理位置（geo:）
 */
public final class GeoResultHandler extends ResultHandler {

    public GeoResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

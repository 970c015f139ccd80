/*
 * Handler for scanned web addresses; it passes no raw result, so the base keeps null.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * 网址
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

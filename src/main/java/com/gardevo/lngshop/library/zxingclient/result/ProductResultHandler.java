/*
 * Handler for product barcodes, one of the two handlers here that also hand the raw ZXing Result
 * to the base.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * 商品条码
 */
public final class ProductResultHandler extends ResultHandler {

    public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }
}

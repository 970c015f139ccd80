/*
 * Fallback handler for plain text and other types, and one of the two handlers here that keep the
 * raw Result.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * 纯文本，以及没有专门处理的其他类型
 */
public final class TextResultHandler extends ResultHandler {

    public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }
}

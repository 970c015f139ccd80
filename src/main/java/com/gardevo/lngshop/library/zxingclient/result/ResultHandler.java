/*
 * Stores the activity, the parsed result and an optional raw Result for each handler. Both
 * constructors are package-private, so only classes in this package can subclass it, and the
 * two-argument form leaves the raw result null.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * 扫描结果处理器的基类：保存解析后的结果、原始结果（可为 null）及所在界面。
 */
public abstract class ResultHandler {

    private final Activity activity;
    private final ParsedResult result;
    private final Result rawResult;

    ResultHandler(Activity activity, ParsedResult result) {
        this(activity, result, null);
    }

    ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        this.activity = activity;
        this.result = result;
        this.rawResult = rawResult;
    }
}

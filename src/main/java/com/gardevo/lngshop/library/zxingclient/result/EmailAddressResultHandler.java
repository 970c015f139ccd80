/*
 * Handler for scanned email addresses; it adds nothing to ResultHandler and passes no raw result.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * 电子邮件地址
 */
public final class EmailAddressResultHandler extends ResultHandler {

    public EmailAddressResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

/*
 * Handler for scanned address-book entries; it adds nothing to ResultHandler and passes no raw
 * result.
 */
package com.gardevo.lngshop.library.zxingclient.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * 通讯录（vCard、MECARD）
 */
public final class AddressBookResultHandler extends ResultHandler {

    public AddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

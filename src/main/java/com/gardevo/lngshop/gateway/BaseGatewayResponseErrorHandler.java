/*
 * Holds an Android ContextWrapper and offers handle(), which returns true for every response
 * without reading it.
 */
package com.gardevo.lngshop.gateway;

import android.content.ContextWrapper;

public class BaseGatewayResponseErrorHandler {

    private ContextWrapper contextWrapper;

    public BaseGatewayResponseErrorHandler(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    public boolean handle(BaseGatewayResponseModel responseModel) {
        return true;
    }

}

/*
 * The one method each gateway response is delivered through to the caller.
 */
package com.gardevo.mobile.framework.access;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;

/**
 * 接口响应回调：每个网关响应经由它到达界面
 */
public interface IBusinessMessageCallback {

    void onMessageResponse(BaseGatewayResponseModel responseModel);
}

package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;

/**
 * 读取消息
 */
public class ReadMessageResponse extends BaseGatewayResponseModel {

    //返回的时候无实体
}

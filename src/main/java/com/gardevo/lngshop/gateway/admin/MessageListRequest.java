/*
 * Message-list request carrying only the base session and paging fields; the caller passes the
 * endpoint path.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;

/**
 * 获取消息列表
 */
@Table(name="MessageListRequest")
public class MessageListRequest extends BaseGatewayRequestModel {

    public MessageListRequest( String url) {
        super(url);
    }

}

/*
 * Unread-message-count request with only the base session and paging fields, mapped to its own
 * table; the caller passes the endpoint path.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;

@Table(name="UnreadMessageCountRequest")
public class UnreadMessageCountRequest extends BaseGatewayRequestModel {

    public UnreadMessageCountRequest( String url) {
        super(url);
    }

}

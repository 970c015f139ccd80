/*
 * Unread-count reply that adds no fields to the base response model and has its own table name.
 */
package com.gardevo.lngshop.gateway.admin;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.library.activeandroid.annotation.Table;

@Table(name="UnreadMessageCountResponse")
public class UnreadMessageCountResponse extends BaseGatewayResponseModel {
}

package com.gardevo.lngshop.access;

import android.app.Activity;
import android.content.ContextWrapper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.helper.JsonGatewayAccessor;
import com.gardevo.lngshop.gateway.ApiInterface;
import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.order.LngStationServiceBalancePayRequest;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderBaseResponse;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderDetailRequest;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderEditRequest;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderListRequest;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderListResponse;
import com.gardevo.lngshop.gateway.order.UserChargeRequest;
import com.gardevo.lngshop.gateway.order.UserChargeResponse;
import com.gardevo.lngshop.model.LngOrder;
import com.gardevo.lngshop.model.datatypes.ENUM_PAY_METHOD;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

/**
 * Orders: create/update, list, detail, payment from the balance, and recharge.
 */
public class LngOrderAccessor extends JsonGatewayAccessor {

    /**
     * Last page of the order list handed to the caller; 0 when none is shown.
     */
    private int loadedOrderPage = 0;

    public LngOrderAccessor(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    /**
     * request.url is already Create or Update.
     */
    public void editLngOrder(LngStationServiceOrderEditRequest request, IBusinessMessageCallback callback) {
        doAjaxRequest(Boolean.FALSE, request, LngStationServiceOrderBaseResponse.class, callback);
    }

    /**
     * The order list's first load, pull-to-refresh and load-more all come here. The first two run
     * with the list's refresher already spinning and start again from page 1; load-more asks for
     * the page after the last one shown.
     */
    public void searchLngOrder(final IBusinessMessageCallback callback) {
        SwipeRefreshLayout refresher = (SwipeRefreshLayout) ((Activity) contextWrapper).findViewById(R.id.lng_order_refresher);
        final int page = refresher == null || refresher.isRefreshing() ? BaseGatewayRequestModel.DEFAULT_FIRST_PAGE_NUMBER : loadedOrderPage + 1;
        LngStationServiceOrderListRequest request = new LngStationServiceOrderListRequest(ApiInterface.LNG_ORDER_SEARCH);
        request.page_number = page;
        doAjaxRequest(Boolean.FALSE, request, LngStationServiceOrderListResponse.class, new IBusinessMessageCallback() {
            @Override
            public void onMessageResponse(BaseGatewayResponseModel responseObj) {
                LngStationServiceOrderListResponse response = (LngStationServiceOrderListResponse) responseObj;
                // An empty page adds nothing, so the next load-more asks for it again.
                if (response.isSuccessful()) {
                    loadedOrderPage = response.orders.isEmpty() ? page - 1 : page;
                }
                callback.onMessageResponse(response);
            }
        });
    }

    //订单详情
    public void getLngOrder(IBusinessMessageCallback callback, String orderSn) {
        LngStationServiceOrderDetailRequest request = new LngStationServiceOrderDetailRequest(ApiInterface.LNG_ORDER_VIEW);
        request.orderSn = orderSn;
        doAjaxRequest(Boolean.FALSE, request, LngStationServiceOrderBaseResponse.class, callback);
    }

    //余额支付整笔订单
    public void payWithBalance(IBusinessMessageCallback callback, LngOrder order) {
        LngStationServiceBalancePayRequest request = new LngStationServiceBalancePayRequest(ApiInterface.LNG_ORDER_PAY_WITH_ACCOUNT_BALANCE);
        request.orderSn = order.orderSn;
        request.orderId = order.orderId;
        request.amount = order.orderTotal;
        request.isFullPayout = true;
        request.lastUpdate = order.modifiedAt;
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    /**
     * 在线充值: the server records a trade paid through Alipay; the payment itself is Alipay's.
     */
    public void recharge(IBusinessMessageCallback callback, int amount) {
        UserChargeRequest request = new UserChargeRequest(ApiInterface.LNG_USER_CHARGE);
        request.amount = amount;
        request.payMethod = ENUM_PAY_METHOD.Alipay;
        doAjaxRequest(Boolean.FALSE, request, UserChargeResponse.class, callback);
    }
}

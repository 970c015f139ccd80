/*
 * Shows the operator's orders in a pull-to-refresh list and opens the payment screen for a tapped
 * order. onCreate wires a D0_ListOrderAdapter with the list, the refresher and the empty hint,
 * passing this activity as both its loader and its click listener, then starts the first search.
 * The initial load, onLoad and onRefresh all issue the same searchLngOrder call, and each reply
 * goes to onMessageResponse, which hands the orders to the adapter's finishLoading.
 */
package com.gardevo.lngshop.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngOrderAccessor;
import com.gardevo.lngshop.adapter.D0_ListOrderAdapter;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderListResponse;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

public class D0_ListOrderActivity extends AbstractLngShopActivity implements IBusinessMessageCallback,
        D0_ListOrderAdapter.LoadDataOnPushingRefreshOnPulling, D0_ListOrderAdapter.OnRecyclerViewItemClickListener {

    private LngOrderAccessor lngOrderAccessor = new LngOrderAccessor(this);
    private D0_ListOrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery.id(R.id.lng_list_back_text).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.lng_order_refresher);

        RecyclerView listView = (RecyclerView) findViewById(R.id.lng_order_list_view);
        listView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        orderAdapter = new D0_ListOrderAdapter(listView, swipeRefreshLayout,
                findViewById(R.id.list_empty_hint), this, this);
        listView.setAdapter(orderAdapter);
        // The spinner is turned on before the first search so the user sees loading until
        // finishLoading runs.
        swipeRefreshLayout.setRefreshing(true);

        lngOrderAccessor.searchLngOrder(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.d0_activity_list_order;
    }

    @Override
    protected boolean shouldLoginFirst() {
        return true;
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);
        // Every reply is cast to the list response, since searchLngOrder is the only request this
        // activity issues.
        LngStationServiceOrderListResponse response = (LngStationServiceOrderListResponse) responseObj;
        orderAdapter.finishLoading(response.orders);
    }

    @Override
    public void onLoad() {
        lngOrderAccessor.searchLngOrder(this);
    }

    @Override
    public void onRefresh() {
        lngOrderAccessor.searchLngOrder(this);
    }

    @Override
    public void onItemClick(String orderSn) {
        startActivity(D0_PaymentOrderActivity.createIntentForStartActivity(this, orderSn));
    }
}

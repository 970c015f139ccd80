/*
 * Lists traffic news for one region in a pull-to-refresh RecyclerView. onCreate sets up the list
 * and its C0_LngStationRoadMessageAdapter, takes the starting region from the province of the
 * address held by the shared LocationManager, and loads it through updateRegion. Picking another
 * region opens C0_LngStationCityPickerActivity, and its result updates region and sends a new
 * request through LngCommentAccessor. onMessageResponse then replaces the adapter's list with the
 * returned items.
 */
package com.gardevo.lngshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngCommentAccessor;
import com.gardevo.lngshop.adapter.C0_LngStationRoadMessageAdapter;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.comment.TrafficMessageResponse;
import com.gardevo.lngshop.map.LocationManager;
import com.gardevo.mobile.framework.util.StringUtils;

public class C0_LngStationRoadMessageActivity extends AbstractLngShopActivity implements View.OnClickListener {

    private TextView selectCity;

    /** 当前显示地区的路况信息 */
    private String region;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayoutManager mLinearLayoutManager;

    private C0_LngStationRoadMessageAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private LngCommentAccessor lngCommentAccessor;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {

        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };


    @Override
    protected int getContentViewId() {
        return R.layout.activity_c0__lng_station_road_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.c0_lng_station_road_message_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light
        );
        // Converts 24dp to pixels for the current screen; at density 2.0 this gives 48, so the
        // pulled spinner moves from 0 down to 48 pixels without scaling.
        int offset= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, offset);
        mSwipeRefreshLayout.setOnRefreshListener(
                mRefreshListener
        );

        mRecyclerView = (RecyclerView) findViewById(R.id.c0_lng_station_road_message_recycler);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setHasFixedSize(false);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new C0_LngStationRoadMessageAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.lng_road_message_back).setOnClickListener(this);

        selectCity = (TextView) findViewById(R.id.c0_lng_station_road_message_select_city);
        selectCity.setOnClickListener(this);

        // The province name has the province character stripped, so the label and the request use
        // the bare name. An empty province falls back to the fixed nationwide name.
        region = LocationManager.getInstance().getAddress().province;
        region = StringUtils.isEmpty(region) ? "中国" : region.replace("省", "");
        selectCity.setText(region);

        lngCommentAccessor = new LngCommentAccessor(this);

        // The first request goes out immediately; lngCommentAccessor must already exist here
        // because updateRegion uses it.
        updateRegion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lng_road_message_back :
                finish();
                break;

            case R.id.c0_lng_station_road_message_select_city :
                C0_LngStationCityPickerActivity.startForCityPicker(this);
                break;
        }
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);

        if (!responseObj.isSuccessful()) {
            showToast(false, responseObj);
        } else {
            // The cast relies on getTrafficInfos being the only request this activity sends. The
            // list is replaced, not appended, so a region change shows only that region's items. A
            // null list is stored as is and followed by the empty-result toast.
            mAdapter.trafficInfoList = ((TrafficMessageResponse) responseObj).trafficInfos;
            mAdapter.notifyDataSetChanged();
            if (mAdapter.trafficInfoList == null || mAdapter.trafficInfoList.size() == 0) {
                showToast(false, region + "暂无相关的路况资讯", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2333: city picker request code
        if (requestCode == 2333
                && resultCode == RESULT_OK) {
            // The picker must return the city under "picked_city"; an empty result or the region
            // already shown leaves the list untouched and sends no request.
            String city = data.getStringExtra("picked_city");
            if (StringUtils.isNotEmpty(city)
                    && !city.equals(region)) {
                region = city;
                updateRegion();
            }
        }
    }

    private void updateRegion() {
        selectCity.setText(region);
        // The label changes before the reply arrives; the items appear later in onMessageResponse.
        lngCommentAccessor.getTrafficInfos(this, region);
    }
}

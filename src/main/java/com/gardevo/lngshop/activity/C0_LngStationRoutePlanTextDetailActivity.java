/*
 * Shows a driving route between two locations with its distance and estimated duration, and offers
 * simulated or real navigation to the end point. startActivityToShowTextDetail packs start, end,
 * station name and policy ordinal into the intent, and onCreate unpacks them. onCreate then builds
 * the list with no route yet and starts a Baidu driving search with those points and the policy.
 * onGetDrivingRouteResult takes the first route line, fills the distance and duration labels and
 * hands the line to the list adapter. The search object lives from onCreate until onDestroy
 * releases it.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.map.BaiduDrivingRoutePlanTextDetailRecyclerViewAdapter;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.mobile.framework.util.Utils;

public class C0_LngStationRoutePlanTextDetailActivity extends AbstractLngShopActivity implements OnGetRoutePlanResultListener {
    private RoutePlanSearch routePlanSearch = null;
    private BaiduDrivingRoutePlanTextDetailRecyclerViewAdapter baiduDrivingRoutePlanTextDetailRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;

    /**
     * The other extras use literal keys, which must match exactly between the starter and
     * onCreate.
     */
    private static final String KEY_ROUTE_POLICY = "KEY_ROUTE_POLICY";

    private LngLocation startLocation;
    private LngLocation endLocation;
    private String endStationName;
    private DrivingRoutePlanOption.DrivingPolicy routePolicy;
    private DrivingRouteLine drivingRouteLine;
    private TextView textDistance, textDuration;

    /**
     * The policy travels as its enum ordinal, which must be a valid index into
     * DrivingPolicy.values().
     */
    public static void startActivityToShowTextDetail(Context context,
                                                     int            routePolicyOrdinal,
                                                     LngLocation    startLocation,
                                                     LngLocation    endLocation,
                                                     String         endStationName){
        Intent intent = new Intent(context, C0_LngStationRoutePlanTextDetailActivity.class);
        intent.putExtra("KEY_ROUTE_START",        startLocation);
        intent.putExtra("KEY_ROUTE_END",          endLocation);
        intent.putExtra("KEY_ROUTE_END_STATION_NAME",         endStationName);
        intent.putExtra(KEY_ROUTE_POLICY,       routePolicyOrdinal);

        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.c0_lng_station_route_plan_text_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which selects the first DrivingPolicy constant.
        int routePolicyOrdinal = getIntent().getIntExtra(KEY_ROUTE_POLICY, 0);
        this.routePolicy = DrivingRoutePlanOption.DrivingPolicy.values()[routePolicyOrdinal];
        this.startLocation = (LngLocation) getIntent().getSerializableExtra("KEY_ROUTE_START");
        this.endLocation = (LngLocation) getIntent().getSerializableExtra("KEY_ROUTE_END");
        // The name extra must be present, since toString is called on the result of
        // getStringExtra.
        this.endStationName = getIntent().getStringExtra("KEY_ROUTE_END_STATION_NAME").toString();

        findViewById(R.id.c0_lng_path_detail_drive_simulate_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two buttons differ only in the last argument: false here, true for the
                // navigation button below.
                BaiduMapUtil.startBuildInBaiduNavi(C0_LngStationRoutePlanTextDetailActivity.this,
                        startLocation.getLatLng(), endLocation.getLatLng(),
                        routePolicy, false);
            }
        });
        findViewById(R.id.c0_lng_path_detail_drive_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiduMapUtil.startBuildInBaiduNavi(C0_LngStationRoutePlanTextDetailActivity.this,
                        startLocation.getLatLng(), endLocation.getLatLng(),
                        routePolicy, true);
            }
        });

        textDistance = (TextView) findViewById(R.id.c0_lng_station_route_plan_text_detail_distance);
        textDuration = (TextView) findViewById(R.id.c0_lng_station_route_plan_text_detail_duration);

        recyclerView = (RecyclerView) findViewById(R.id.c0_lng_route_plan_text_detail_recycler_view);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // drivingRouteLine is still null here; the adapter gets the real line later through
        // setDrivingRouteLineAndUpdate.
        baiduDrivingRoutePlanTextDetailRecyclerViewAdapter = new BaiduDrivingRoutePlanTextDetailRecyclerViewAdapter(drivingRouteLine, this.endStationName);

        recyclerView.setAdapter(baiduDrivingRoutePlanTextDetailRecyclerViewAdapter);

        routePlanSearch = RoutePlanSearch.newInstance();
        // The listener is set before the search starts, so the result reaches
        // onGetDrivingRouteResult.
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(startLocation.getLatLng()))
                .to(PlanNode.withLocation(endLocation.getLatLng()))
                .policy(routePolicy));

        findViewById(R.id.lng_path_detail_drive_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // A failed search comes back without any route lines
        if (drivingRouteResult == null || drivingRouteResult.getRouteLines() == null
                || drivingRouteResult.getRouteLines().isEmpty()) {
            return;
        }
        // When several alternatives come back, only the first is shown.
        drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
        textDistance.setText(Utils.getFriendlyDistance(drivingRouteLine.getDistance(),this,true));
        // The formatted duration is wrapped in parentheses after a word meaning "about".
        textDuration.setText("（大约"+Utils.formatDuration(drivingRouteLine.getDuration(),true)+"）");
        baiduDrivingRoutePlanTextDetailRecyclerViewAdapter.setDrivingRouteLineAndUpdate(drivingRouteLine);
    }

    /**
     * Only driving searches are started, so the walking, transit and biking callbacks do nothing.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) { }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) { }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) { }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object created in onCreate.
        routePlanSearch.destroy();
    }



}

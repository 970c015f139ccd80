/*
 * Shows driving routes between two locations passed in the launching intent on a Baidu map, and
 * lets the user compare three policies: fee first, time first and distance first. onCreate reads
 * both locations and creates one RoutePlanSearch per policy, each with its own result listener.
 * All three searches start only when the map reports it has loaded. Each listener stores the first
 * route line, builds an overlay and fills that policy's time and distance labels. switchPolicy
 * alone changes currentPolicy, the checked labels, the indicator views and which overlay is on the
 * map, and onClick uses currentPolicy for navigation and the text detail page.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.map.AbstractDrivingRoutePlanResultListener;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.map.BaiduMapViewWrapper;
import com.gardevo.lngshop.map.overlay.DrivingRouteOverlay;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.mobile.framework.util.Utils;

/**
 * 路径详情主页面
 *
 */

public class C0_LngStationRoutePlanViewActivity extends AbstractLngShopActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by startActivityWithStartAndEndNode and onCreate; both locations
     * travel as LngLocation values read back with getSerializableExtra.
     */
    public static final String KEY_ROUTE_START = "KEY_ROUTE_START";
    public static final String KEY_ROUTE_END = "KEY_ROUTE_END";

    public static final String KEY_ROUTE_END_STATION_NAME = "KEY_ROUTE_END_STATION_NAME";

    private String endStationName;
    private LngLocation startLocation;
    /**
     * LatLng forms of the intent locations, used to build the plan nodes and passed again to
     * navigation in onClick.
     */
    private LatLng startLatLng;
    private LngLocation endLocation;
    private LatLng endLatLng;

    /**
     * One search per policy, so each result reaches its own listener and is matched to its policy
     * without inspecting the result; all three are destroyed in onDestroy.
     */
    private RoutePlanSearch routePlanSearchFeeFirst = null;//路径规划搜索接口
    private RoutePlanSearch routePlanSearchTimeFirst = null;
    private RoutePlanSearch routePlanSearchDistanceFirst = null;

    //预先算好3中规划路径
    private DrivingRoutePlanOption.DrivingPolicy currentPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST;
    /**
     * First route line of each policy's result; each stays null until its search succeeds, which
     * onClick checks before opening the text detail.
     */
    private DrivingRouteLine routeFeeFirst;
    private DrivingRouteLine routeTimeFirst;
    private DrivingRouteLine routeDistanceFirst;

    /**
     * Overlays built from the matching route lines; they are also null until the result arrives,
     * so switchPolicy skips any that are not built yet.
     */
    private DrivingRouteOverlay routeOverlayFeeFirst;
    private DrivingRouteOverlay routeOverlayTimeFirst;
    private DrivingRouteOverlay routeOverlayDistanceFirst;

    private BaiduMapViewWrapper baiduMapViewWrapper;

    /**
     * Clickable rows, one per policy, which onClick maps to switchPolicy.
     */
    private LinearLayout distance;
    private LinearLayout time;
    private LinearLayout price;

    /**
     * Each policy has three labels (distance, time, title), and their checked state marks the
     * selected policy; initView checks the fee-first set to match the default currentPolicy.
     */
    private CheckedTextView distanceFirstDistance;
    private CheckedTextView distanceFirstTime;
    private CheckedTextView distanceFirstTitle;

    private CheckedTextView timeFirstDistance;
    private CheckedTextView timeFirstTime;
    private CheckedTextView timeFirstTitle;

    private CheckedTextView priceFirstDistance;
    private CheckedTextView priceFirstTime;
    private CheckedTextView priceFirstTitle;

    /**
     * Built once in onCreate and reused by all three searches, so every policy is planned between
     * the same endpoints.
     */
    PlanNode startNode;
    PlanNode endNode;

    /**
     * Indicator views, one per policy; switchPolicy makes only the selected one VISIBLE and sets
     * the rest to GONE.
     */
    private View distanceView;
    private View timeView;
    private View priceView;

    /**
     * Action buttons handled in onClick; real and simulated navigation both call
     * BaiduMapUtil.startBuildInBaiduNavi and differ only in its last argument.
     */
    private TextView navigation;

    private TextView detail;

    private TextView simulateNavigation;

    /**
     * 启动路径规划页面的全部节点
     */
    public static void startActivityWithStartAndEndNode(Context context, LngLocation startLocation, LngLocation endLocation, String endStationName) {
        // Builds the intent that onCreate reads; onCreate calls getLatLng on both locations, so
        // callers must pass non-null start and end values.
        Intent intent = new Intent(context, C0_LngStationRoutePlanViewActivity.class);
        intent.putExtra(KEY_ROUTE_START, startLocation);
        intent.putExtra(KEY_ROUTE_END, endLocation);
        intent.putExtra(KEY_ROUTE_END_STATION_NAME, endStationName);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.c0_lng_station_route_plan_view_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取站点名称
        endStationName = getIntent().getStringExtra(KEY_ROUTE_END_STATION_NAME);
        //获取起始位置
        startLocation = (LngLocation) getIntent().getSerializableExtra(KEY_ROUTE_START);
        startLatLng = startLocation.getLatLng();
        startNode = PlanNode.withLocation(startLatLng);
        //获取目的地位置
        endLocation = (LngLocation) getIntent().getSerializableExtra(KEY_ROUTE_END);
        endLatLng = endLocation.getLatLng();
        endNode = PlanNode.withLocation(endLatLng);
        //创建搜索类
        routePlanSearchFeeFirst = RoutePlanSearch.newInstance();

        // Fee-first is the default policy. Only this listener adds its overlay to the map and
        // zooms when the result arrives, and only while fee-first is still selected; the other two
        // build theirs hidden until switchPolicy selects them.
        routePlanSearchFeeFirst.setOnGetRoutePlanResultListener(new AbstractDrivingRoutePlanResultListener(this) {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                super.onGetDrivingRouteResult(result);
                // Only a successful search stores anything; on error the route and overlay stay
                // null and the labels keep their layout text.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Only the first of the returned route lines is used, for the overlay as well
                    // as for the labels.
                    routeFeeFirst = result.getRouteLines().get(0);
                    routeOverlayFeeFirst = new DrivingRouteOverlay(baiduMapViewWrapper.getMap());
                    routeOverlayFeeFirst.setData(result.getRouteLines().get(0));
                    if (currentPolicy == DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST) {
                        routeOverlayFeeFirst.addToMap();
                        routeOverlayFeeFirst.zoomToSpan();
                    }

                    // The duration is formatted with Utils.formatDuration and the distance with
                    // Utils.getFriendlyDistance, using this activity as context; the other two
                    // listeners fill their own labels the same way.
                    priceFirstTime.setText(Utils.formatDuration(
                            routeFeeFirst.getDuration(), false));
                    priceFirstDistance.setText(Utils.getFriendlyDistance(
                            routeFeeFirst.getDistance(), C0_LngStationRoutePlanViewActivity.this, true));
                }
            }
        });

        routePlanSearchTimeFirst = RoutePlanSearch.newInstance();

        routePlanSearchTimeFirst.setOnGetRoutePlanResultListener(new AbstractDrivingRoutePlanResultListener(this) {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // Stores the time-first route and builds its overlay without adding it to the map,
                // then fills the time-first labels.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    routeTimeFirst = result.getRouteLines().get(0);
                    routeOverlayTimeFirst = new DrivingRouteOverlay(baiduMapViewWrapper.getMap());
                    routeOverlayTimeFirst.setData(result.getRouteLines().get(0));

                    timeFirstTime.setText(Utils.formatDuration(
                            routeTimeFirst.getDuration(), false));
                    timeFirstDistance.setText(Utils.getFriendlyDistance(
                            routeTimeFirst.getDistance(), C0_LngStationRoutePlanViewActivity.this, true));
                }
            }
        });

        routePlanSearchDistanceFirst = RoutePlanSearch.newInstance();
        routePlanSearchDistanceFirst.setOnGetRoutePlanResultListener(new AbstractDrivingRoutePlanResultListener(this) {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // Same as the time-first listener, but for the distance-first route, overlay and
                // labels.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    routeDistanceFirst = result.getRouteLines().get(0);
                    routeOverlayDistanceFirst = new DrivingRouteOverlay(baiduMapViewWrapper.getMap());
                    routeOverlayDistanceFirst.setData(result.getRouteLines().get(0));

                    distanceFirstTime.setText(Utils.formatDuration(
                            routeDistanceFirst.getDuration(), false));
                    distanceFirstDistance.setText(Utils.getFriendlyDistance(
                            routeDistanceFirst.getDistance(), C0_LngStationRoutePlanViewActivity.this, true));
                }
            }
        });

        //创建BaiduMapViewWrapper
        MapView mapView = (MapView) findViewById(R.id.c0_lng_path_detail_map_view);
        // Searches are launched from the map-loaded callback, so route results, and the overlays
        // built on baiduMapViewWrapper.getMap(), only arrive after the map has loaded.
        baiduMapViewWrapper = new BaiduMapViewWrapper(mapView, this, new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // All three policies are requested at once with the same nodes, so a later policy
                // switch needs no new search.
                routePlanSearchFeeFirst.drivingSearch(new DrivingRoutePlanOption()
                        .from(startNode)
                        .to(endNode)
                        .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST));
                routePlanSearchTimeFirst.drivingSearch(new DrivingRoutePlanOption()
                        .from(startNode)
                        .to(endNode)
                        .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
                routePlanSearchDistanceFirst.drivingSearch(new DrivingRoutePlanOption()
                        .from(startNode)
                        .to(endNode)
                        .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
            }
        }, false);
        // initView runs here in onCreate, before any search can start, so the label fields the
        // listeners write to are already assigned.
        baiduMapViewWrapper.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Looks up the widgets and registers this activity as click listener for the policy rows, the
     * three action buttons and back.
     */
    private void initView() {
        distance = (LinearLayout) findViewById(R.id.c0_lng_path_detail_distance);
        distance.setOnClickListener(this);

        time = (LinearLayout) findViewById(R.id.c0_lng_path_detail_time);
        time.setOnClickListener(this);

        price = (LinearLayout) findViewById(R.id.c0_lng_path_detail_price);
        price.setOnClickListener(this);

        distanceFirstDistance = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_distance_distance);
        distanceFirstTime = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_distance_time);
        distanceFirstTitle = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_distance_title);

        timeFirstDistance = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_time_distance);
        timeFirstTime = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_time_time);
        timeFirstTitle = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_time_title);

        priceFirstDistance = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_price_distance);
        // The fee-first labels start checked and its indicator visible, matching the default
        // currentPolicy; the other two sets keep their layout state until switchPolicy sets them.
        priceFirstDistance.setChecked(true);
        priceFirstTime = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_price_time);
        priceFirstTime.setChecked(true);
        priceFirstTitle = (CheckedTextView) findViewById(R.id.c0_lng_path_detail_price_title);
        priceFirstTitle.setChecked(true);

        distanceView = findViewById(R.id.c0_lng_path_detail_distance_view);
        priceView = findViewById(R.id.c0_lng_path_detail_price_view);
        priceView.setVisibility(View.VISIBLE);
        timeView = findViewById(R.id.c0_lng_path_detail_time_view);

        navigation = (TextView) findViewById(R.id.c0_lng_route_plan_view_start_navigation);
        navigation.setOnClickListener(this);

        detail = (TextView) findViewById(R.id.c0_lng_path_detail_path_planning_detail);
        detail.setOnClickListener(this);

        simulateNavigation = (TextView) findViewById(R.id.c0_lng_route_plan_view_start_simulate_navigation);
        simulateNavigation.setOnClickListener(this);

        TextView back = (TextView) findViewById(R.id.lng_path_detail_back);
        back.setOnClickListener(this);
        // The my-location button is bound to the wrapper, so onClick has no case for it.
        baiduMapViewWrapper.bindMoveToMyLocationView(findViewById(R.id.a0_baidumap_my_location));
    }

    /**
     * 页面同步监听的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lng_path_detail_back:
                finish();
                break;
            case R.id.c0_lng_path_detail_distance:
                switchPolicy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
                break;
            case R.id.c0_lng_path_detail_time:
                switchPolicy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
                break;
            case R.id.c0_lng_path_detail_price:
                switchPolicy(DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST);
                break;
            // Both navigation buttons start from the stored coordinates with the currently
            // selected policy.
            case R.id.c0_lng_route_plan_view_start_navigation:
                BaiduMapUtil.startBuildInBaiduNavi(this, startLatLng, endLatLng, currentPolicy, true);
                break;
            case R.id.c0_lng_route_plan_view_start_simulate_navigation:
                BaiduMapUtil.startBuildInBaiduNavi(this, startLatLng, endLatLng, currentPolicy, false);
                break;
            case R.id.c0_lng_path_detail_path_planning_detail:
                // Starts from the fee-first route, which the switch keeps when currentPolicy is
                // ECAR_FEE_FIRST; for example, if time first is selected before its search
                // returns, routeTimeFirst is null and the toast below is shown.
                DrivingRouteLine drivingRouteLine = routeFeeFirst;
                switch (currentPolicy) {
                    case ECAR_DIS_FIRST:
                        drivingRouteLine = routeDistanceFirst;
                        break;
                    case ECAR_TIME_FIRST:
                        drivingRouteLine = routeTimeFirst;
                        break;
                    default:
                        break;
                }
                if (null == drivingRouteLine) {//路径尚未规划完成
                    showToast(false, "\u8def\u5f84\u89c4\u5212\u5c1a\u672a\u5b8c\u6210\uff0c\u8bf7\u7b49\u5f85\u5b8c\u6210\u540e\u518d\u67e5\u770b\u8be6\u60c5", 0);
                    return;
                }
                // Only the policy ordinal and the endpoints are passed, not the route line, so the
                // null check above only keeps the page closed until the selected route has been
                // computed.
                C0_LngStationRoutePlanTextDetailActivity.startActivityToShowTextDetail(
                        this, currentPolicy.ordinal(), startLocation, endLocation, endStationName);
                break;
            default:
                break;
        }
    }

    /**
     * 处理切换路径方式的时候相关View的变化、路线的切换等
     */
    private void switchPolicy(DrivingRoutePlanOption.DrivingPolicy policy) {
        // Each of the three blocks below sets its policy's labels and indicator and then adds or
        // removes its overlay, so once it ends at most the selected overlay is on the map; for
        // example, ECAR_TIME_FIRST checks the time labels, hides the distance and fee views and
        // removes their overlays.
        currentPolicy = policy;
        //距离优先按钮按下处理
        boolean isCurrentDistanceFirst = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST.equals(policy);
        distanceFirstDistance.setChecked(isCurrentDistanceFirst);
        distanceFirstTitle.setChecked(isCurrentDistanceFirst);
        distanceFirstTime.setChecked(isCurrentDistanceFirst);
        distanceView.setVisibility(isCurrentDistanceFirst ? View.VISIBLE : View.GONE);
        //路线尚未规划完成时覆盖物为空
        if (routeOverlayDistanceFirst != null) {
            if (isCurrentDistanceFirst) {
                routeOverlayDistanceFirst.addToMap();
                routeOverlayDistanceFirst.zoomToSpan();
            } else {
                routeOverlayDistanceFirst.removeFromMap();
            }
        }
        //时间优先按钮按下处理
        boolean isCurrentTimeFirst = DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST.equals(policy);
        timeFirstDistance.setChecked(isCurrentTimeFirst);
        timeFirstTime.setChecked(isCurrentTimeFirst);
        timeFirstTitle.setChecked(isCurrentTimeFirst);
        timeView.setVisibility(isCurrentTimeFirst ? View.VISIBLE : View.GONE);
        if (routeOverlayTimeFirst != null) {
            if (isCurrentTimeFirst) {
                routeOverlayTimeFirst.addToMap();
                routeOverlayTimeFirst.zoomToSpan();
            } else {
                routeOverlayTimeFirst.removeFromMap();
            }
        }
        //费用优先按钮按下处理
        boolean isCurrentFeeFirst = DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST.equals(policy);
        priceFirstDistance.setChecked(isCurrentFeeFirst);
        priceFirstTime.setChecked(isCurrentFeeFirst);
        priceFirstTitle.setChecked(isCurrentFeeFirst);
        priceView.setVisibility(isCurrentFeeFirst ? View.VISIBLE : View.GONE);
        if (routeOverlayFeeFirst != null) {
            if (isCurrentFeeFirst) {
                routeOverlayFeeFirst.addToMap();
                routeOverlayFeeFirst.zoomToSpan();
            } else {
                routeOverlayFeeFirst.removeFromMap();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////生命周期处理
    @Override
    protected void onDestroy() {
        // Releases the map wrapper and all three searches, which onCreate always creates.
        super.onDestroy();
        baiduMapViewWrapper.onDestroy();
        routePlanSearchFeeFirst.destroy();
        routePlanSearchTimeFirst.destroy();
        routePlanSearchDistanceFirst.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and state saving are passed on to the wrapper so the MapView follows the
        // activity lifecycle.
        baiduMapViewWrapper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        baiduMapViewWrapper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        baiduMapViewWrapper.onSaveInstanceState(outState);
    }
}

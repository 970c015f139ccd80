/*
 * Shows LNG stations as markers on a Baidu map, with a panel for the tapped station offering
 * navigation, calling and a detail screen. Data flows from loadData through LngStationsAccessor to
 * onMessageResponse, which clears the map, stores the station list and adds one marker per located
 * station up to the icon limit. Each marker's title starts with the station's index in
 * lngServiceOfStations, which onMarkerClick parses back to pick the station, so the list and the
 * markers are always replaced together. The first load starts from onMapLoaded, and the map view
 * wrapper is driven by the fragment's lifecycle callbacks.
 */
package com.gardevo.lngshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.activity.C0_LngStationDetailActivity;
import com.gardevo.lngshop.activity.C0_LngStationListActivity;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationListResponse;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.map.BaiduMapViewWrapper;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.StringUtils;
import com.gardevo.mobile.framework.util.Utils;

import java.util.Collections;
import java.util.List;

public class C0_LngStationMapViewFragment extends Fragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener, IBusinessMessageCallback, View.OnClickListener {
    /**
     * Intent extra key under which the host activity can pass an initially selected station.
     */
    public static String KEY_LNG_SERVICE_OF_STATION = "KEY_LNG_SERVICE_OF_STATION";

    /**
     * Caps the markers added per load at the number of icons in
     * BaiduMapViewWrapper.MARKER_ICON_ARRAY.
     */
    private static final int NUMBER_OF_STATIONS_PER_LOADING = BaiduMapViewWrapper.MARKER_ICON_ARRAY.length;

    private BaiduMapViewWrapper mapViewWrapper;
    private LngServiceOfStationListResponse lngServiceOfStationListResponse;
    private LngStationsAccessor lngStationsAccessor;
    /**
     * Starts as an immutable empty list and is swapped as a whole on each successful search;
     * marker titles hold indexes into it.
     */
    private List<LngServiceOfStation> lngServiceOfStations = Collections.emptyList();
    /**
     * The station that the info panel and its buttons act on: the one from the intent at first,
     * then the last tapped marker.
     */
    private LngServiceOfStation lngServiceOfStation;
    private View stationInfoPanel;
    private TextView stationName;
    private TextView stationDistance;
    private TextView stationAddress;
    private TextView stationPrice;
    private View trafficInfoPanel;
    private ImageView company;
    private TextView league;
    private TextView dentification;
    private ImageView stationList;
    private ImageView stationAll;
    private ImageView stationCertificated;
    /**
     * Current filter, true for aligned stations only; the refresh button reuses it so a refresh
     * keeps the chosen filter.
     */
    private boolean isAlignedStaged = false;

    private Marker currentMarker = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c0_lng_station_map_view_fragment, container, false);

        // Null when the starting intent carries no station.
        lngServiceOfStation = (LngServiceOfStation) getActivity().getIntent().getSerializableExtra(KEY_LNG_SERVICE_OF_STATION);

        lngStationsAccessor = new LngStationsAccessor(getActivity());

        // The wrapper receives this fragment as the map-loaded callback, so onMapLoaded fires once
        // the map is ready.
        mapViewWrapper = new BaiduMapViewWrapper((MapView) view.findViewById(R.id.home_map_amap_view), getActivity(), this);
        mapViewWrapper.onCreate(savedInstanceState);
        mapViewWrapper.setBizMarkerClickListener(this);
        mapViewWrapper.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides the station panel and passes false to the wrapper's
                // current-marker update.
                toggleInfoPanel(false);
                mapViewWrapper.updateCurrentMarker(false);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        //关于车站
        stationList = (ImageView) view.findViewById(R.id.home_list_image);
        stationList.setOnClickListener(this);
        view.findViewById(R.id.refresh_list_image).setOnClickListener(this);

        //显示那几个按钮
        stationAll = (ImageView) view.findViewById(R.id.c0_map_view_station_switcher_all);
        stationAll.setOnClickListener(this);
        stationCertificated = (ImageView) view.findViewById(R.id.c0_map_view_station_switcher_certificated);
        stationCertificated.setOnClickListener(this);

        stationInfoPanel = view.findViewById(R.id.station_info_panel);
        stationName = (TextView) view.findViewById(R.id.c0_lng_station_name);
        stationName.setOnClickListener(this);
        stationDistance = (TextView) view.findViewById(R.id.text_distance);
        stationAddress = (TextView) view.findViewById(R.id.c0_lng_station_address);
        stationPrice = (TextView) view.findViewById(R.id.c0_lng_station_price1);

        view.findViewById(R.id.station_info_panel_start_navi).setOnClickListener(this);
        view.findViewById(R.id.c0_view_station_detail).setOnClickListener(this);
        view.findViewById(R.id.station_info_panel_start_call).setOnClickListener(this);

        trafficInfoPanel = view.findViewById(R.id.c0_traffic_info_view);
        company = (ImageView) view.findViewById(R.id.c0_lng_station_company);
        dentification = (TextView) view.findViewById(R.id.c0_lng_station_dentification);
        league = (TextView) view.findViewById(R.id.c0_lng_station_league);
        return view;
    }

    @Override
    public void onMapLoaded() {
        // The view is in place once the map has loaded, so the my-location button can be bound
        // here. The first search has no filter and no centre point.
        mapViewWrapper.bindMoveToMyLocationView(getView().findViewById(R.id.a0_baidumap_my_location));
        loadData(false, null);  //刚刚加载时,需要加入所有的车站。
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseModel) {
        // Only search replies are handled. A failed reply leaves the previous markers and list
        // untouched, because clearData runs only on success.
        if (responseModel.urlEndWith("/StationService/Search")) {
            if (responseModel.isSuccessful()) {
                clearData();
                lngServiceOfStationListResponse = (LngServiceOfStationListResponse) responseModel;
                lngServiceOfStations = lngServiceOfStationListResponse.lngServices;
                if (lngServiceOfStations.size() == 0) {
                    Toast.makeText(getActivity(), R.string.message_search_lng_station_no_result, Toast.LENGTH_LONG).show();
                } else {
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    int markerCount = 0;

                    // The loop index i, not markerCount, goes into the title, so a skipped station
                    // without coordinates does not shift later indexes. With stations 0 and 2
                    // located and station 1 not, the titles start "0," and "2,".
                    for (int i = 0; i < lngServiceOfStations.size() && i < NUMBER_OF_STATIONS_PER_LOADING; i++) {
                        LngServiceOfStation station = lngServiceOfStations.get(i);
                        if (station.location != null && station.location.getLatLng() != null) {
                            int drawableForMarker = station.getDrawableForMarker(false);
                            int drawableForSelectedMarker = station.getDrawableForMarker(true);
                            // Title format is "index,normalDrawable,selectedDrawable"; only the
                            // leading index is read back in onMarkerClick.
                            Marker marker = mapViewWrapper.addMarker(station.location, i + "," + drawableForMarker + ","
                                            + drawableForSelectedMarker,
                                    station.getDrawableForMarker(false));
                            if (marker != null) {
                                if (markerCount <= NUMBER_OF_STATIONS_PER_LOADING)
                                    boundsBuilder.include(station.location.getLatLng());
                                markerCount++;
                            }
                        }
                    }

                    // The camera is fitted to the added markers only when at least one was placed.
                    if (markerCount > 0) {
                        mapViewWrapper.moveCameraByBoundary(boundsBuilder.build());
                    }
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        toggleInfoPanel(true);
        // Takes the text before the first comma as the list index: for a title "12,x,y", indexOf
        // returns 2 and substring(0, 2) gives "12".
        String markerIndex = marker.getTitle().substring(0, marker.getTitle().indexOf(","));
        int index = Integer.parseInt(markerIndex);
        lngServiceOfStation = lngServiceOfStations.get(index);

        stationName.setText(lngServiceOfStation.name);
        stationAddress.setText(lngServiceOfStation.location.name);

        //显示价格
        stationPrice.setText(String.valueOf(lngServiceOfStation.members_price));

        // Falls back to the "unknown" text unless the station has a location and BaiduMapUtil
        // returns a distance. The metre value is truncated to an int before formatting.
        String distance = getActivity().getString(R.string.distance_unknown);
        //计算距离
        LngLocation location = lngServiceOfStation.location;
        if (location != null) {
            Double distanceInMeter = BaiduMapUtil.calculateDistance(location);
            if (distanceInMeter != null) {
                distance = Utils.getFriendlyDistance(distanceInMeter.intValue(), getActivity(), true);
            }
        }

        stationDistance.setText(distance);

        company.setImageResource(lngServiceOfStation.vendor.getDrawableRibbonForMap());

        // Aligned stations show both the league and identification badges, verified-only stations
        // just the identification badge, and others neither.
        if (lngServiceOfStation.is_aligned) {
            league.setVisibility(View.VISIBLE);
            dentification.setVisibility(View.VISIBLE);
        } else if (lngServiceOfStation.is_verified) {
            dentification.setVisibility(View.VISIBLE);
            league.setVisibility(View.GONE);
        } else {
            league.setVisibility(View.GONE);
            dentification.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_list_image:
                Intent intent = new Intent(getActivity(), C0_LngStationListActivity.class);
                startActivity(intent);
                break;
            case R.id.refresh_list_image:
                // Refresh searches around the centre of the visible map area, keeping the current
                // filter.
                loadData(isAlignedStaged, mapViewWrapper.getMap().getMapStatus().bound.getCenter());
                break;
            case R.id.c0_lng_station_name:
                mapViewWrapper.jumpCurrentMarker();
                break;
            case R.id.c0_view_station_detail:
                // These three actions use lngServiceOfStation, so they act on the intent's station
                // until a marker is tapped.
                startActivity(C0_LngStationDetailActivity.createIntentForStartActivity(getActivity(), lngServiceOfStation));
                break;
            case R.id.station_info_panel_start_navi:
                BaiduMapUtil.startBaiduNavigation(getActivity(), null, lngServiceOfStation.location, true);
                break;
            case R.id.station_info_panel_start_call:
                showCallPhoneDialog();
                break;

            // Each filter switch sets both icons, stores the filter and searches again without a
            // centre point.
            case R.id.c0_map_view_station_switcher_certificated:
                stationCertificated.setImageResource(R.drawable.c0_lng_station_list_certificated_selected);
                stationAll.setImageResource(R.drawable.c0_lng_station_list_all_normal);
                isAlignedStaged = true;
                loadData(isAlignedStaged, null);
                break;
            case R.id.c0_map_view_station_switcher_all:
                stationAll.setImageResource(R.drawable.c0_lng_station_list_all_selected);
                stationCertificated.setImageResource(R.drawable.c0_lng_station_list_certificated_normal);
                isAlignedStaged = false;
                loadData(isAlignedStaged, null);
                break;
        }
    }

    private void loadData(boolean is_aligned, LatLng location) {
        // Without a location the accessor overload that takes no location is used. Otherwise the
        // LatLng is wrapped in an LngLocation built longitude first, then latitude, with an empty
        // name.
        if (location == null) {
            lngStationsAccessor.getLngServiceListV2(this,is_aligned);
        } else {
            lngStationsAccessor.getLngServiceListV2(this, new LngLocation(location.longitude, location.latitude, ""),is_aligned);
        }
    }

    private void clearData() {
        // Empties both the markers and the list their titles index into, and hides the panel of
        // the previously selected station.
        mapViewWrapper.clearMap();
        this.lngServiceOfStations = Collections.emptyList();
        toggleInfoPanel(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the wrapped MapView follows the fragment's lifecycle; the pause,
        // state-saving and destroy callbacks below do the same.
        mapViewWrapper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapViewWrapper.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapViewWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapViewWrapper.onDestroy();
    }

    private void showCallPhoneDialog() {
        // When hasValidPhone passes, both numbers are offered if both are non-empty, otherwise
        // whichever one is non-empty. If neither string is non-empty, nothing happens.
        if (!lngServiceOfStation.hasValidPhone()) {
            Toast.makeText(getActivity(), R.string.c0_lng_station_phone_missed, Toast.LENGTH_SHORT).show();
        } else {
            if (StringUtils.isNotEmpty(lngServiceOfStation.phone) && StringUtils.isNotEmpty(lngServiceOfStation.mobile_phone)) {
                Utils.confirmAndMakeCall(getContext(), null, lngServiceOfStation.phone, lngServiceOfStation.mobile_phone);
            } else if (StringUtils.isNotEmpty(lngServiceOfStation.phone)) {
                Utils.confirmAndMakeCall(getContext(), null, lngServiceOfStation.phone);
            } else if (StringUtils.isNotEmpty(lngServiceOfStation.mobile_phone)) {
                Utils.confirmAndMakeCall(getContext(), null, lngServiceOfStation.mobile_phone);
            }
        }
    }

    private void toggleInfoPanel(boolean showStationInfo) {
        stationInfoPanel.setVisibility(showStationInfo ? View.VISIBLE : View.GONE);
    }
}

/*
 * Static helpers around the Baidu map and navigation SDKs: the distance from the current location,
 * coordinate text, a map dialog whose marker follows the centre, and launching the built-in
 * navigator. initBaiduNavi and its callbacks write the shared flag
 * IS_BAIDU_NAVI_INITIALIZED_CORRECTLY, and startBuildInBaiduNavi reads it together with the SDK's
 * own isNaviInited. So initBaiduNavi must run, and its callbacks report, before navigation can
 * start. A successful route plan reaches DefaultRoutePlanListener, which opens
 * BaiduNaviBootActivity with the start node.
 */
package com.gardevo.lngshop.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.map.BaiduNaviBootActivity;
import com.gardevo.lngshop.model.LngLocation;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class BaiduMapUtil {

    /**
     * Names Baidu's BD-09 latitude/longitude system, the string form of DEFAULT_BN_COORDINATE_TYPE
     * below.
     */
    public static final String DEFAULT_COORDINATE_TYPE = "bd09ll";


    /**
     * Every route node built here uses this type, so the LatLng values passed in must already be
     * BD-09.
     */
    public static final BNRoutePlanNode.CoordinateType DEFAULT_BN_COORDINATE_TYPE = BNRoutePlanNode.CoordinateType.BD09LL;

    /**
     * Starts true, so before initBaiduNavi runs only isNaviInited gates navigation. Any init
     * failure sets it false, and startBuildInBaiduNavi then refuses to launch.
     */
    private static boolean IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = true;

    private BaiduMapUtil() {

    }

    /**
     * Straight-line distance between the LocationManager's current location and the target, or
     * null when either one is unknown.
     */
    public static Double calculateDistance(LngLocation targetLocation) {
        LngLocation myLocation = LocationManager.getInstance().getLocation();
        if (myLocation == null || targetLocation == null) {
            return null;
        }
        return DistanceUtil.getDistance(myLocation.getLatLng(), targetLocation.getLatLng());
    }


    /**
     * Formats to three decimals. For example, longitude 116.40387 and latitude 39.91488 give
     * "经度：116.404，纬度：39.915". A null input gives an empty string.
     */
    public static String localizeLatLng(LatLng latLng) {
        //使用前保证latLng已经是经纬度坐标
        if (latLng == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = new DecimalFormat("0.000");
        sb.append("经度：").append(df.format(latLng.longitude)).append("，纬度：").append(df.format(latLng.latitude));
        return sb.toString();
    }


    /**
     * Builds a cancelable dialog from a layout holding a Baidu map, then looks up the map fragment
     * through the activity's fragment manager. Clearing FLAG_DIM_BEHIND keeps the screen behind
     * undimmed. Once the map loads, a marker is placed at the centre of the visible bounds, and
     * each later status change moves it to the new centre.
     */
    public static Dialog createDialogWithBaiduMapView(Activity activity, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.a0_baidu_mapview_dialog, null);
        final AlertDialog dlg = builder.setView(view).setTitle(title).setCancelable(true).create();
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        MapFragment mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_map_view_baidu_map);
        final BaiduMap baiduMap = mapFragment.getBaiduMap();
        // A one-element array lets both anonymous listeners share a marker that is only assigned
        // after the map loads.
        final Marker[] marker = new Marker[1];//map初始化
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MarkerOptions opt = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.position_icon))
                        .position(baiduMap.getMapStatus().bound.getCenter());
                marker[0] = (Marker) baiduMap.addOverlay(opt);
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            // Until onMapLoaded has created the marker there is none to move.
            public void onMapStatusChange(MapStatus mapStatus) {
                LatLng latlng = mapStatus.bound.getCenter();
                if (marker[0] != null)
                    marker[0].setPosition(latlng);
            }

            public void onMapStatusChangeFinish(MapStatus mapStatus) {


            }
        });
        return dlg;

    }

    /**
     * Hands straight to the two-location built-in navigator with the same start and end.
     */
    public static void startBaiduNavigation(Activity activity, LngLocation start,LngLocation end, boolean takesBuildInAsFallback){
        //使用自带的
        startBuildInBaiduNavi(activity,start,end);

    }


    /**
     * Uses preference 1 and real-time mode. A null start is passed on as null so the next overload
     * can substitute the current location; end must be non-null.
     */
    public static void startBuildInBaiduNavi(Activity activity, LngLocation start, LngLocation end) {
        // 1: 推荐路线
        startBuildInBaiduNavi(activity, start == null ? null : start.getLatLng(), end.getLatLng(), 1, true);

    }


    /**
     * Launches only when the SDK reports it is initialised and the shared flag is still true;
     * otherwise it shows a toast. Nodes take longitude before latitude. The list holds exactly the
     * start and end, and the listener keeps the start node to hand to the navigation screen.
     */
    public static void startBuildInBaiduNavi(Activity activity, LatLng start, LatLng end, int routePlanPrefrence, boolean isRealtime) {
        if (BaiduNaviManager.getInstance().isNaviInited() && IS_BAIDU_NAVI_INITIALIZED_CORRECTLY) {
            if (start == null) {
                start = LocationManager.getInstance().getLocation().getLatLng();
            }
            BNRoutePlanNode sNode = new BNRoutePlanNode(start.longitude, start.latitude, null, null, DEFAULT_BN_COORDINATE_TYPE);
            BNRoutePlanNode eNode = new BNRoutePlanNode(end.longitude, end.latitude, null, null, DEFAULT_BN_COORDINATE_TYPE);
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            BaiduNaviManager.getInstance().launchNavigator(activity, list, routePlanPrefrence, isRealtime, new DefaultRoutePlanListener(sNode, activity));
        } else {
            Toast.makeText(activity, "初始化百度导航引擎失败，无法启动导航", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the driving policy to a navigator preference: distance-first gives 4, fee-first 8,
     * time-first 2. Any other policy keeps 1, the recommended route. For example, ECAR_FEE_FIRST
     * launches with 8.
     */
    public static void startBuildInBaiduNavi(Activity activity, LatLng startLatLng, LatLng endLatLng, DrivingRoutePlanOption.DrivingPolicy policy, boolean isRealtime) {
        int routePlanPrefrence = 1;
        switch (policy){
            case ECAR_DIS_FIRST:
                //最短距离
                routePlanPrefrence = 4;
                break;
            case ECAR_FEE_FIRST:
                //最少收费
                routePlanPrefrence = 8;
                break;
            case ECAR_TIME_FIRST:
                //最少时间
                routePlanPrefrence = 2;
                break;
        }

        startBuildInBaiduNavi(activity, startLatLng, endLatLng, routePlanPrefrence, isRealtime);

    }


    /**
     * Does nothing once the SDK is initialised. Otherwise it needs mounted external storage and an
     * APP_FOLDER_NAME folder at its root. A missing card, a failed mkdir or an exception sets the
     * flag false and returns without calling init.
     */
    public static void initBaiduNavi(final Activity activity) {

        // 判断是否已经初始化，若未初始化则需要调用init
        if (!BaiduNaviManager.getInstance().isNaviInited()) {
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                // TODO ... 弹窗提示用户没有SD卡
                IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = false;
                return;
            }
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            File f = new File(sdcardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    if (!f.mkdir()) {
                        IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = false;
                        return;
                    }
                } catch (Exception e) {
                    IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = false;
                    return;
                }

            }

            // Resets the flag before init, so an earlier failure does not block a retry; the
            // callbacks below can set it again later.
            IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = true;
            BaiduNaviManager.getInstance().init(
                    activity,
                    sdcardPath,
                    APP_FOLDER_NAME,
                    new BaiduNaviManager.NaviInitListener() {
                        @Override
                        public void onAuthResult(int status, String msg) {
                            // Any nonzero status is treated as a failed developer key check and
                            // toasts the SDK's message.
                            if (0 != status) {
                                String authinfo = "百度开发者key校验失败, " + msg;
                                IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = false;
                                Toast.makeText(activity, authinfo, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void initSuccess() {


                            // 设置日夜模式
                            BNaviSettingManager.setDayNightMode(2);

                            // 设置是否显示全程路况条
                            BNaviSettingManager.setShowTotalRoadConditionBar(1);

                            // 设置语音播报模式
                            BNaviSettingManager.setVoiceMode(1);

                            // 设置省电模式
                            BNaviSettingManager.setPowerSaveMode(2);


                            // 设置实时路况条
                            BNaviSettingManager.setRealRoadCondition(1);

                            // Sets the flag true, so if this runs after onAuthResult has set it
                            // false, the navigator is enabled again.
                            IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = true;
                        }

                        @Override
                        public void initStart() {
                            Log.d(BaiduMapUtil.class.getSimpleName(), "开始初始化百度导航引擎");
                        }

                        @Override
                        public void initFailed() {
                            Toast.makeText(activity, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
                            // Marks the engine unusable, so startBuildInBaiduNavi shows its
                            // failure toast instead of launching.
                            IS_BAIDU_NAVI_INITIALIZED_CORRECTLY = false;
                        }
                    }, null, null, null);

        }

    }

    /**
     * Receives the planning outcome for one launch. The context is the launching activity, used
     * both to start the navigation screen and to show the failure toast.
     */
    private static class DefaultRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;
        private Context context;

        public DefaultRoutePlanListener(BNRoutePlanNode node, Context context) {
            this.mBNRoutePlanNode = node;
            this.context = context;
        }

        @Override
        public void onJumpToNavigator() {
            // 跳转百度导航，并传递起点
            Intent intent = new Intent(context, BaiduNaviBootActivity.class);
            Bundle bundle = new Bundle();
            // The start node travels under the key "routePlanNode", which BaiduNaviBootActivity
            // must use to read it.
            bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(context, "计算线路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Folder created under the external storage root and passed to the SDK's init; a compile-time
     * constant, so declaring it last does not matter.
     */
    private static final String APP_FOLDER_NAME = "517LngAppDir";

}

/*
 * Wraps a Baidu MapView and its BaiduMap for a host screen, which must call onCreate first and
 * then forward resume, pause, save and destroy. onCreate fetches the map, sets up the my-location
 * layer and registers this object for map-loaded and marker-click callbacks. Between onResume and
 * onPause it listens to the shared LocationManager, which feeds the location layer and centers the
 * map once. A click on a marker whose title is "index,defaultIcon,highlightIcon" swaps icons,
 * records the marker in currentMarker and plays a drop-bounce, then hands the click to the
 * business listener.
 */
package com.gardevo.lngshop.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.mobile.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BaiduMapViewWrapper implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener,
        BDLocationListener {

    // default marker icon.
    public static final int[] MARKER_ICON_ARRAY = new int[]{
            R.drawable.marker_icon1,
            R.drawable.marker_icon2,
            R.drawable.marker_icon3,
            R.drawable.marker_icon4,
            R.drawable.marker_icon5,
            R.drawable.marker_icon6,
            R.drawable.marker_icon7,
            R.drawable.marker_icon8,
            R.drawable.marker_icon9,
            R.drawable.marker_icon10
    };

    /**
     * Static, so every wrapper shares it; it gains one entry per distinct resource id and nothing
     * here removes entries.
     */
    private static Map<Integer, BitmapDescriptor> markerBitmapDescriptor = new HashMap<Integer, BitmapDescriptor>();

    /**
     * Returns the cached descriptor, or builds one from the resource and stores it. Two addMarker
     * calls with marker_icon1 therefore share one object: the first call creates and stores it,
     * and the second finds it.
     */
    private static BitmapDescriptor getMarkerBitmapDescriptor(Integer resourceId) {
        BitmapDescriptor bitmapDescriptor = null;
        if (markerBitmapDescriptor.containsKey(resourceId)) {
            bitmapDescriptor = markerBitmapDescriptor.get(resourceId);
        } else {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
            markerBitmapDescriptor.put(resourceId, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    private MapView mapView;
    /**
     * Null until onCreate, so every method that uses the map must run after onCreate.
     */
    private BaiduMap baiduMap;
    private Context context;
    private BaiduMap.OnMapLoadedCallback mapLoadedListener;
    private BaiduMap.OnMarkerClickListener bizMarkerClickListener;

    /**
     * The marker now showing its highlight icon; a new staged click replaces it and clearMap
     * resets it.
     */
    private Marker currentMarker = null;

    // 正在跳动的 marker、它的真实位置和跳动动画；跳动结束后 jumpingMarker 为 null
    private Marker jumpingMarker = null;
    /**
     * Resting position of jumpingMarker, restored if another jump interrupts it.
     */
    private LatLng jumpingLatLng;
    /**
     * The most recently posted frame; older frames compare themselves with it and stop.
     */
    private Runnable jumpingRunnable;


    /*
      * 定位相关
      */
    boolean isFirstLoc = true;
    /**
     * When false, onReceiveLocation only updates the location layer and never moves the camera.
     */
    boolean moveToMyLocation = true; // 是否需要移动到我的位置

    /**
     * Leaves moveToMyLocation true, so the first accepted fix centers the map.
     */
    public BaiduMapViewWrapper(MapView mapView, Context context, BaiduMap.OnMapLoadedCallback mapLoadedListener) {
        this.mapView = mapView;
        this.context = context;
        this.mapLoadedListener = mapLoadedListener;
    }

    public BaiduMapViewWrapper(MapView mapView, Context context, BaiduMap.OnMapLoadedCallback mapLoadedListener, boolean moveToMyLocation) {
        this.mapView = mapView;
        this.context = context;
        this.mapLoadedListener = mapLoadedListener;
        this.moveToMyLocation = moveToMyLocation;
    }

    /**
     * Called only for staged markers, after the wrapper has swapped icons; its return value
     * becomes onMarkerClick's result.
     */
    public void setBizMarkerClickListener(BaiduMap.OnMarkerClickListener bizMarkerClickListener) {
        this.bizMarkerClickListener = bizMarkerClickListener;
    }


    /**
     * 根据边界调整地图中心点和缩放级别
     *
     * @param bounds 要显示的地图Marker的所在的矩形区域
     */
    public void moveCameraByBoundary(LatLngBounds bounds) {
        // Animates the camera so the whole rectangle fits on screen.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }


    /**
     * 获取百度地图对象
     */
    public BaiduMap getMap() {
        return this.baiduMap;
    }


    /**
     * 清除所有
     */
    public void clearMap() {

        // Forgetting the marker first means a later click or updateCurrentMarker never resets the
        // icon of a marker the map no longer has.
        this.currentMarker = null;
        baiduMap.clear();
    }

    public Marker getCurrentMarker() {
        return currentMarker;
    }

    /**
     * 添加覆盖物
     *
     * @param snippets                              string format: snippets[0],snippets[1],snippets[2]...
     * @param defaultMarkerIcon                     marker 图标，为 0 时不添加
     * @param draggable                             marker 是否可拖动
     * @return 添加的 marker，未添加时为 null
     */
    public Marker addMarker(LngLocation lngLocation, String snippets, int defaultMarkerIcon, boolean draggable) {

        Marker marker = null;
        // An icon id of 0 adds nothing and returns null, and lngLocation is then never read.
        if (defaultMarkerIcon != 0) {

            LatLng latLng = lngLocation.getLatLng();

            // The title holds the snippets string, so only a string like
            // "3,<defaultIconId>,<highlightIconId>" makes the marker take part in click staging.
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(getMarkerBitmapDescriptor(defaultMarkerIcon))
                    .perspective(true)
                    .title(snippets)
                    .draggable(draggable);
            // The cast relies on addOverlay returning a Marker for MarkerOptions.
            marker = (Marker) baiduMap.addOverlay(option);
        }

        return marker;
    }

    public Marker addMarker(LngLocation lngLocation, String snippets, int defaultMarkerIcon) {
        return addMarker(lngLocation, snippets, defaultMarkerIcon, false);
    }

    public void onCreate(Bundle savedInstanceState) {

        // Every other map operation in this class depends on this assignment.
        this.baiduMap = this.mapView.getMap();

        this.baiduMap.setOnMapLoadedCallback(this);

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);

        // 配置定位图层显示方式
        MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                false,
                null);
        // With mode NORMAL the location layer shows the position without the camera following it.
        baiduMap.setMyLocationConfigeration(locationConfiguration);

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        baiduMap.setOnMarkerClickListener(this);

        // A host screen that implements the click interface is wired in automatically, with no
        // call to setBizMarkerClickListener.
        if (context instanceof BaiduMap.OnMarkerClickListener)
            setBizMarkerClickListener((BaiduMap.OnMarkerClickListener) context);
    }

    public void onResume() {
        this.mapView.onResume();

        // 位置监听
        LocationManager locationManager = LocationManager.getInstance();
        // The manager keeps listeners in a set, so repeated onResume calls register this object
        // only once.
        locationManager.addLocationListener(this);
    }

    public void onPause() {
        this.mapView.onPause();

        // 移除位置监听
        LocationManager locationManager = LocationManager.getInstance();
        locationManager.removeLocationListener(this);
    }

    public void onSaveInstanceState(Bundle outState) {
        this.mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {

        // The location layer is turned off before the view is destroyed; nulling mapView makes
        // onReceiveLocation drop any fix that arrives later.
        baiduMap.setMyLocationEnabled(false);
        this.mapView.onDestroy();
        this.mapView = null;
        this.context = null;
        this.mapLoadedListener = null;

        this.bizMarkerClickListener = null;
    }

    // 标题格式为 "index,defaultIcon,highlightIcon" 的 marker 才参与选中切换
    private boolean shouldStageMarker(Marker marker) {

        // Title "2,100,200" gives three parts with index 2, so it is staged. "x,1,2" throws and is
        // caught, giving false. "2,100" has two parts and "-1,1,2" has a negative index, so both
        // give false. The icon parts are not checked here.
        if (marker == null)
            return false;

        if (StringUtils.isNotEmpty(marker.getTitle())) {

            try {
                String[] strings = marker.getTitle().split(",");
                int index = Integer.parseInt(strings[0]);
                if (index >= 0 && strings.length == 3)
                    return true;
            } catch (NumberFormatException exception) {
            }
        }

        return false;
    }



    @Override
    public void onMapLoaded() {
        // The forwarding listener is null after onDestroy, so a late callback does nothing.
        if (mapLoadedListener != null)
            mapLoadedListener.onMapLoaded();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Markers that fail the title check return false and change no state.
        if (shouldStageMarker(marker)) {
            // 复原上次 Icon
            if (currentMarker != null) {
                // The previous marker passed the title check when it became current, so its title
                // has three parts. When the same marker is clicked twice, it is reset and then
                // highlighted again.
                String[] cs = currentMarker.getTitle().split(",");
                // cs[0] is id. cs[1] is default icon
                currentMarker.setIcon(BitmapDescriptorFactory.fromResource(Integer.parseInt(cs[1])));
            }

            String[] cs = marker.getTitle().split(",");

            currentMarker = marker;
            // cs[2] is highlight icon.
            currentMarker.setIcon(BitmapDescriptorFactory.fromResource(Integer.parseInt(cs[2])));
            jumpPoint(currentMarker);
            // Without a business listener the click always reports false.
            return bizMarkerClickListener != null && bizMarkerClickListener.onMarkerClick(currentMarker);
        }

        return false;
    }

    public void updateCurrentMarker(boolean highlightIconRs) {

        // Resets the current marker to its default icon but keeps it as currentMarker.
        if (currentMarker != null && shouldStageMarker(currentMarker)) {
            // 复原上次 Icon
            String[] cs = currentMarker.getTitle().split(",");
            currentMarker.setIcon(BitmapDescriptorFactory.fromResource(Integer.parseInt(cs[1])));
        }


    }

    public void jumpCurrentMarker() {

        // Does nothing when no marker is current, because jumpPoint checks for null.
        jumpPoint(currentMarker);
    }

    /**
     * Animates the marker dropping onto its position: it starts 100 px above on screen and settles
     * over 1500 ms. At 750 ms the input is 0.5, and frames repeat every 16 ms (about 60 per
     * second). The loop ends on the first frame where the bounce value reaches 1. A jump that is
     * still running first puts its marker back on its position and stops.
     */
    private void jumpPoint(final Marker marker) {
        if (marker != null) {
            // Puts an interrupted marker back where it rests before the new jump takes over.
            if (jumpingMarker != null) {
                jumpingMarker.setPosition(jumpingLatLng);
            }
            // Centers the camera on the marker; the projection below is read straight after this
            // call.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            Projection proj = baiduMap.getProjection();
            final LatLng ll = marker.getPosition();
            // The resting point is moved 100 px up on screen and converted back to a LatLng, which
            // gives the start of the drop.
            Point startPoint = proj.toScreenLocation(ll);
            startPoint.offset(0, -100);
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            final Interpolator interpolator = new BounceInterpolator();
            jumpingMarker = marker;
            jumpingLatLng = ll;
            // Storing the runnable in the field lets a frame from an earlier jump see that it has
            // been replaced and stop.
            handler.post(jumpingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (jumpingRunnable != this) {
                        return;
                    }
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Dividing elapsed time by 1500 makes the input reach 1 at 1500 ms.
                    float t = interpolator.getInterpolation((float) elapsed / 1500);
                    // Linear blend between the two points: t = 0 puts the marker at startLatLng
                    // and t = 1 puts it at its rest position ll.
                    double lng = t * ll.longitude + (1 - t) * startLatLng.longitude;
                    double lat = t * ll.latitude + (1 - t) * startLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));
                    if (t < 1.0) {
                        handler.postDelayed(this, 16);
                    } else {
                        // Marks the jump as finished, so the next jump does not reset this marker.
                        // jumpingLatLng keeps its old value.
                        jumpingMarker = null;
                    }
                }
            });
        }
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        // map view 销毁后不在处理新接收的位置
        if (location == null || mapView == null)
            return;

        // Converts the fix into data for the location layer, using the fix radius as the accuracy.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);
        // Clearing isFirstLoc limits this to the first fix. Later fixes move only the location
        // dot.
        if (isFirstLoc && moveToMyLocation) {
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(u);
        }
    }

    /**
     * 将我的当前位置View与界面UI进行绑定
     */
    public void bindMoveToMyLocationView(View myLocationView) {
        if (myLocationView != null) {
            myLocationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without animation to the last location-layer data; a click before any
                    // fix has arrived does nothing.
                    if (baiduMap.isMyLocationEnabled()) {
                        MyLocationData locationData = baiduMap.getLocationData();
                        if (locationData != null) {
                            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(locationData.latitude, locationData.longitude)));
                        }
                    }
                }
            });
        }
    }
}

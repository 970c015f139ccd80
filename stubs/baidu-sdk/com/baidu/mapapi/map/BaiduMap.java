// Stand-in for the Baidu map SDK's BaiduMap: overlays, map status, my-location layer and listeners of a MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    // The real SDK starts on Beijing at city scale.
    LatLng centre = new LatLng(39.915, 116.404);
    float zoom = 12;
    // Kept as given: the flat renderer draws every map type alike and no traffic.
    int mapType = MAP_TYPE_NORMAL;
    boolean trafficEnabled;
    MyLocationConfiguration locationConfiguration;
    boolean myLocationEnabled;
    MyLocationData locationData;
    OnMapLoadedCallback mapLoadedCallback;
    OnMarkerClickListener markerClickListener;
    OnMapStatusChangeListener mapStatusChangeListener;
    OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * Markers are the only overlays the app adds.
     */
    public Overlay addOverlay(OverlayOptions options) {
        // Any options other than MarkerOptions make this cast throw, whereas the real SDK also
        // adds polylines, polygons, circles, text and other overlays.
        Marker marker = new Marker((MarkerOptions) options);
        marker.map = this;
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * The plain stand-in moves at once.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * A region is fitted into 80% of the view, between zoom 3 and 19.
     */
    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds == null) {
            moveTo(update.target, zoom);
            return;
        }
        LatLng northeast = update.bounds.northeast;
        LatLng southwest = update.bounds.southwest;
        double scale = Math.min(
                view.getWidth() * 0.8 / Math.max(Projection.x(northeast.longitude) - Projection.x(southwest.longitude), 1e-9),
                view.getHeight() * 0.8 / Math.max(Projection.y(southwest.latitude) - Projection.y(northeast.latitude), 1e-9));
        double fit = Math.log(scale / 256) / Math.log(2);
        moveTo(update.bounds.getCenter(), (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit)));
    }

    void moveTo(LatLng centre, float zoom) {
        this.centre = centre;
        this.zoom = zoom;
        view.invalidate();
        // The listener hears start, change and finish back to back within this call, whereas the
        // real SDK reports an animated move step by step as it runs.
        if (mapStatusChangeListener != null) {
            MapStatus status = getMapStatus();
            mapStatusChangeListener.onMapStatusChangeStart(status);
            mapStatusChangeListener.onMapStatusChange(status);
            mapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * The bound is the region the view shows; it shrinks to the centre while the view has no size.
     */
    public MapStatus getMapStatus() {
        Projection projection = getProjection();
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(projection.fromScreen(0, 0))
                .include(projection.fromScreen(view.getWidth(), view.getHeight()))
                .build();
        return new MapStatus(centre, bound);
    }

    public Projection getProjection() {
        return new Projection(centre, zoom, view.getWidth(), view.getHeight());
    }
}

/*
 * Draws a driving route on a Baidu map as markers and keeps track of them. setData stores the
 * route. addToMap turns it into one node marker per step after the first, then a start and an end
 * marker, and records each one in the shared list. removeFromMap and zoomToSpan act only on the
 * markers in that list, and addToMap needs a route with at least one step.
 */
package com.gardevo.lngshop.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.gardevo.lngshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示一条驾车路线：起点、终点和各路段的起始节点
 */
public class DrivingRouteOverlay {

    private BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    /**
     * Every marker this overlay has put on the map, in the order added; removeFromMap empties it.
     */
    private List<Marker> markers = new ArrayList<Marker>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Removes what an earlier call added first, so adding again draws the route once. Start and
     * end are added last and lie on top of the step nodes.
     */
    public void addToMap() {
        removeFromMap();
        List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
        // Starts at 1 because the first step's first point becomes the start marker; a route of 3
        // steps gives 2 node markers plus start and end, 4 markers in all.
        for (int i = 1; i < steps.size(); i++) {
            addMarker(steps.get(i).getWayPoints().get(0), R.drawable.icon_line_node);
        }
        addMarker(steps.get(0).getWayPoints().get(0), R.drawable.icon_start);
        List<LatLng> lastWayPoints = steps.get(steps.size() - 1).getWayPoints();
        addMarker(lastWayPoints.get(lastWayPoints.size() - 1), R.drawable.icon_end);
    }

    private void addMarker(LatLng position, int icon) {
        // addOverlay returns an overlay; for marker options it is a marker, so the cast lets
        // removal and zoom use it later.
        markers.add((Marker) baiduMap.addOverlay(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(icon))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing stops a later removeFromMap or zoomToSpan from reaching markers that are
        // already gone.
        markers.clear();
    }

    /**
     * 缩放地图，使路线全部显示；需在 addToMap 之后调用
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}

// Stand-in for the Baidu search SDK's RoutePlanSearch: plans driving routes as straight legs between the plan's nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {

    /** Average driving speed, metres per second (60 km/h). */
    private static final double AVERAGE_SPEED = 60 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * One step from the start to the end node: great-circle distance, its initial bearing as
     * direction, duration at the average speed. The result reaches the listener later, on the
     * main thread.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        LatLng start = option.from.location;
        LatLng end = option.to.location;
        int distance = (int) Math.round(DistanceUtil.getDistance(start, end));
        double startLatitude = Math.toRadians(start.latitude);
        double endLatitude = Math.toRadians(end.latitude);
        double deltaLongitude = Math.toRadians(end.longitude - start.longitude);
        long bearing = Math.round(Math.toDegrees(Math.atan2(Math.sin(deltaLongitude) * Math.cos(endLatitude),
                Math.cos(startLatitude) * Math.sin(endLatitude)
                        - Math.sin(startLatitude) * Math.cos(endLatitude) * Math.cos(deltaLongitude))));
        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(Arrays.asList(start, end), distance,
                (int) ((bearing + 360) % 360), "从起点直行至终点");
        DrivingRouteLine line = new DrivingRouteLine(Collections.singletonList(step), distance,
                (int) Math.round(distance / AVERAGE_SPEED));
        final DrivingRouteResult result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                Collections.singletonList(line));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    /** Drops the listener: no result reaches it afterwards. */
    public void destroy() {
        listener = null;
    }
}

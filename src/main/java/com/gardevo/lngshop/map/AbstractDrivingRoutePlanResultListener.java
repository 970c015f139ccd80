/*
 * Baidu route-plan listener base that reacts only to driving results. The walking, transit and
 * biking callbacks are final and empty, so subclasses cannot handle those modes. The driving
 * callback warns the user with toasts on failure or on an ambiguous address, and does nothing on
 * success, leaving subclasses to override it and use the route.
 */
package com.gardevo.lngshop.map;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public abstract class AbstractDrivingRoutePlanResultListener implements OnGetRoutePlanResultListener {

    /**
     * Used only to show the toasts.
     */
    private Context context;

    public AbstractDrivingRoutePlanResultListener(Context context){
        this.context=context;
    }

    @Override
    public final void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // 步行线路结果
    }

    @Override
    public final void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        // 公交换乘结果
    }

    @Override
    public final void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        // 骑行结果
    }

    /**
     * A null result, or any error other than NO_ERROR and AMBIGUOUS_ROURE_ADDR, ends here with the
     * no-route toast. An ambiguous result passes this check and gets its own toast below, while
     * NO_ERROR passes silently. An override that calls super first gets these toasts, but the
     * return only leaves this method, so the override must repeat the checks itself.
     */
    @Override
    public void onGetDrivingRouteResult(final DrivingRouteResult routeResult) {
        // 驾车线路结果
        if (routeResult == null || (routeResult.error != SearchResult.ERRORNO.NO_ERROR
                && routeResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
            Toast.makeText(context, "抱歉，百度地图未找合适的线路", Toast.LENGTH_SHORT).show();
            return;
        }
        if (routeResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            Toast.makeText(context, "抱歉，起终点或途经点地址有岐义，百度地图未找合适的线路, 请调整您的起点或终点设置", Toast.LENGTH_SHORT).show();
        }


    }
}

// Stand-in for the Baidu map SDK's MapView: a plain View that paints a flat map with its markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class MapView extends View {

    private static final int MAP_COLOUR = 0xFFF2EFE9;
    private static final int MY_LOCATION_COLOUR = 0xFF3385FF;

    /**
     * The application context of the map views, which the search services use as the real SDK
     * uses the one given to SDKInitializer.
     */
    public static Context applicationContext;

    private final BaiduMap map = new BaiduMap(this);
    private final Map<Integer, Drawable> icons = new HashMap<Integer, Drawable>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean loaded;
    private boolean paused;
    private boolean dragging;
    private float downX, downY, lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applicationContext = context.getApplicationContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(MY_LOCATION_COLOUR);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /**
     * While paused only the background is drawn.
     */
    public void onPause() {
        paused = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mapview_centre", map.centre);
        outState.putFloat("mapview_zoom", map.zoom);
    }

    public void onDestroy() {
        map.clear();
        map.mapLoadedCallback = null;
        icons.clear();
    }

    /**
     * The map counts as loaded once the view is attached; the callback comes after the current
     * call stack, on the main thread.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.mapLoadedCallback != null)
                        map.mapLoadedCallback.onMapLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MAP_COLOUR);
        if (paused)
            return;
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            place(marker.icon, projection.toScreenLocation(marker.position)).draw(canvas);
        }
        if (map.myLocationEnabled && map.locationData != null) {
            Point point = projection.toScreenLocation(new LatLng(map.locationData.latitude, map.locationData.longitude));
            if (map.locationConfiguration != null && map.locationConfiguration.customMarker != null) {
                place(map.locationConfiguration.customMarker, point).draw(canvas);
            } else {
                // A fixed 8 dp dot that ignores the fix's accuracy, where the real layer also
                // draws an accuracy circle.
                canvas.drawCircle(point.x, point.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    /**
     * Returns the icon with its bottom centre on the point, the SDK's default anchor.
     */
    private Drawable place(BitmapDescriptor descriptor, Point point) {
        Drawable icon = icons.get(descriptor.resourceId);
        if (icon == null) {
            icon = getResources().getDrawable(descriptor.resourceId);
            icons.put(descriptor.resourceId, icon);
        }
        int width = icon.getIntrinsicWidth();
        icon.setBounds(point.x - width / 2, point.y - icon.getIntrinsicHeight(), point.x + width - width / 2, point.y);
        return icon;
    }

    /**
     * A drag pans the map; a tap hits the topmost marker under it, or else the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags and taps are handled here, with no pinch or double-tap zoom and no
        // rotation, all of which the real MapView supports.
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (dragging) {
                    map.moveTo(map.getProjection().fromScreen(getWidth() / 2.0 + lastX - x, getHeight() / 2.0 + lastY - y), map.zoom);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging)
                    tap(x, y);
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Rect icon = place(marker.icon, projection.toScreenLocation(marker.position)).getBounds();
            if (x >= icon.left && x <= icon.right && y >= icon.top && y <= icon.bottom) {
                if (map.markerClickListener != null)
                    map.markerClickListener.onMarkerClick(marker);
                return;
            }
        }
        // onMapPoiClick is never called here, since the flat map has no points of interest to hit,
        // while the real map reports taps on them.
        if (map.mapClickListener != null)
            map.mapClickListener.onMapClick(projection.fromScreen(x, y));
    }
}

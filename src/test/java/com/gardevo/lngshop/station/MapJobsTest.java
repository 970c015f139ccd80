package com.gardevo.lngshop.station;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class MapJobsTest extends AppTestBase {

    @Test
    public void explore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        B0_MainActivity main = launch(B0_MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.lng_main_button_stations)).performClick();
        settle();
        MapView map = main.findViewById(R.id.home_map_amap_view);
        waitUntil(() -> map.getMap().getMapStatus().target.latitude < 35);
        settle();
        System.out.println("size " + map.getWidth() + "x" + map.getHeight() + " status " + map.getMap().getMapStatus().target.latitude+","+map.getMap().getMapStatus().target.longitude + " " + map.getMap().getMapStatus().zoom);
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(30.504153, 114.400034));
        System.out.println("point " + p);
        tap(map, p.x, p.y - 5);
        settle();
        System.out.println(text(main, R.id.c0_lng_station_name) + "|" + text(main, R.id.c0_lng_station_address) + "|" + text(main, R.id.text_distance) + "|" + text(main, R.id.c0_lng_station_price1));
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

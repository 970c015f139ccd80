/*
 * Robolectric tests of the stations map tab on the main screen. The tests aim taps at station
 * coordinates by projecting them to screen points. They then check the info panel, its detail,
 * call and navigation buttons, the switchers that filter markers, how the camera fits the markers,
 * and a new search around a moved centre. openMapTab must run first in each test, since it sets
 * the main and map fields that the helpers use. Marker taps and drops are animated, so tapStation
 * idles the main looper past each drop before any check.
 */
package com.gardevo.lngshop.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;
import com.gardevo.lngshop.activity.C0_LngStationDetailActivity;
import com.gardevo.lngshop.activity.C0_LngStationListActivity;
import com.gardevo.lngshop.activity.map.BaiduNaviBootActivity;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** Job 11: the stations map tab. */
public class MapJobsTest extends AppTestBase {

    /**
     * Taps are aimed at these points, so they must match where the gateway places 关山, 光谷, 江夏, 东西湖
     * and 阳逻.
     */
    private static final LatLng GUANSHAN = new LatLng(30.504153, 114.400034);
    private static final LatLng GUANGGU = new LatLng(30.512287, 114.444838);
    private static final LatLng JIANGXIA = new LatLng(30.401529, 114.411278);
    private static final LatLng DONGXIHU = new LatLng(30.622698, 114.14443);
    private static final LatLng YANGLUO = new LatLng(30.556348, 114.660873);

    /**
     * Both fields stay null until openMapTab runs.
     */
    private B0_MainActivity main;
    private MapView map;

    private void openMapTab() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = launch(B0_MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.lng_main_button_stations)).performClick();
        settle();
        map = main.findViewById(R.id.home_map_amap_view);
        // the map starts on Beijing and fits itself to the markers of the search
        waitUntil(() -> map.getMap().getMapStatus().target.latitude < 31);
    }

    @Test
    public void markersFillThePanelWhichOpensDetailCallsAndNavigates() {
        openMapTab();
        tapStation(GUANSHAN);
        assertEquals(View.VISIBLE, main.findViewById(R.id.station_info_panel).getVisibility());
        assertEquals("关山加气站", text(main, R.id.c0_lng_station_name));
        assertEquals("武汉市洪山区关山大道101号", text(main, R.id.c0_lng_station_address));
        assertEquals("4.35", text(main, R.id.c0_lng_station_price1));
        assertEquals("1.0公里", text(main, R.id.text_distance));
        ImageView ribbon = main.findViewById(R.id.c0_lng_station_company);
        assertEquals(R.drawable.vendor_ribbon_zhongshiyou, shadowOf(ribbon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.c0_lng_station_league).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.c0_lng_station_dentification).getVisibility());

        main.findViewById(R.id.c0_view_station_detail).performClick();
        Intent detail = nextStarted(main);
        assertEquals(C0_LngStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("关山加气站", ((LngServiceOfStation) detail
                .getSerializableExtra(C0_LngStationDetailActivity.KEY_LNG_SERVICE_OF_STATION)).name);

        main.findViewById(R.id.station_info_panel_start_call).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry of the call dialog's list before the positive button confirms it;
        // the expected tel: URI is that entry's number.
        call.getListView().performItemClick(null, 1, 1);
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("tel:13807100001", nextStarted(main).getDataString());

        main.findViewById(R.id.station_info_panel_start_navi).performClick();
        settle();
        Intent navi = nextStarted(main);
        assertEquals(BaiduNaviBootActivity.class.getName(), navi.getComponent().getClassName());
        // The boot screen is launched with the same intent the navigation button started, so its
        // two points can be read.
        Activity boot = launch(BaiduNaviBootActivity.class, navi);
        assertEquals("起点：30.508500, 114.409200", text(boot, R.id.baidu_navi_boot_start));
        // The end is GUANSHAN as declared above, formatted to six decimals.
        assertEquals("终点：30.504153, 114.400034", text(boot, R.id.baidu_navi_boot_end));

        // the name drops the marker again; a second tap mid-drop still lands it on its place
        main.findViewById(R.id.c0_lng_station_name).performClick();
        // The second tap comes 300 ms into the drop of 1.5 s, while the first animation is still
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.findViewById(R.id.c0_lng_station_name).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Tapping another station and then 关山 again shows that its marker answers at its own place
        // after the interrupted drop.
        tapStation(GUANGGU);
        tapStation(GUANSHAN);
        assertEquals("关山加气站", text(main, R.id.c0_lng_station_name));

        // 光谷 is verified but not aligned: the aligned switch drops it, "all" brings it back
        tapStation(GUANGGU);
        assertEquals(View.GONE, main.findViewById(R.id.c0_lng_station_league).getVisibility());
        main.findViewById(R.id.c0_map_view_station_switcher_certificated).performClick();
        // Once 光谷's marker is gone, the switch closes its open panel.
        waitUntil(() -> main.findViewById(R.id.station_info_panel).getVisibility() == View.GONE);
        settle();
        tapStation(GUANGGU);
        // A tap where 光谷 was opens nothing, since it has no marker under the certificated filter.
        assertEquals(View.GONE, main.findViewById(R.id.station_info_panel).getVisibility());
        main.findViewById(R.id.c0_map_view_station_switcher_all).performClick();
        settle();
        tapStation(GUANGGU);
        assertEquals("光谷加气站", text(main, R.id.c0_lng_station_name));

        main.findViewById(R.id.home_list_image).performClick();
        assertEquals(C0_LngStationListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** The screen's own map code: at most ten markers, the camera fitted to them, distances, the centre it searches. */
    @Test
    public void mapFitsTheNearestStationsAndRefreshSearchesAroundItsCentre() {
        openMapTab();
        // the camera fits the markers: the ten stations nearest the device fill the view
        Projection fitted = map.getMap().getProjection();
        // The bounds start inverted, with left at the width and right at zero, so the first
        // station's point sets both.
        int left = map.getWidth(), right = 0, top = map.getHeight(), bottom = 0;
        for (JsonElement e : gateway.state().getAsJsonArray("stations")) {
            JsonObject st = e.getAsJsonObject();
            Point p = fitted.toScreenLocation(new LatLng(st.get("latitude").getAsDouble(), st.get("longitude").getAsDouble()));
            // Ids 6 and 12 are left out as the two stations the test expects to have no marker, so
            // only the ten others must fit.
            if (st.get("id").getAsInt() != 6 && st.get("id").getAsInt() != 12) {
                left = Math.min(left, p.x);
                right = Math.max(right, p.x);
                top = Math.min(top, p.y);
                bottom = Math.max(bottom, p.y);
            }
        }
        assertTrue(left >= 0 && top >= 0 && right <= map.getWidth() && bottom <= map.getHeight());
        // A span of over half the width or the height shows that the zoom is close, not merely
        // wide enough to hold the markers.
        assertTrue(right - left > map.getWidth() / 2 || bottom - top > map.getHeight() / 2);
        tapStation(JIANGXIA);
        assertEquals("江夏加气站", text(main, R.id.c0_lng_station_name));
        // This distance has no decimal, unlike 1.0公里 for 关山.
        assertEquals("11公里", text(main, R.id.text_distance));
        // the farthest two of twelve get no marker
        tapStation(DONGXIHU);
        assertEquals(View.GONE, main.findViewById(R.id.station_info_panel).getVisibility());

        // Drags the map so that 阳逻 sits at the view's centre, which the refresh then searches
        // around.
        drag(map.getMap().getProjection().toScreenLocation(YANGLUO), new Point(map.getWidth() / 2, map.getHeight() / 2));
        main.findViewById(R.id.refresh_list_image).performClick();
        settle();
        tapStation(YANGLUO);
        // A marker for 阳逻 after the refresh shows that the search used the new centre.
        assertEquals("阳逻加气站", text(main, R.id.c0_lng_station_name));

        // the location dialog's map may be centred before it has loaded and placed its marker
        Dialog picker = BaiduMapUtil.createDialogWithBaiduMapView(main, "位置");
        ((MapFragment) main.getFragmentManager().findFragmentById(R.id.fragment_map_view_baidu_map))
                .getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLng(YANGLUO));
        // The map status was set before the dialog's map had loaded, and showing the dialog must
        // still succeed.
        picker.show();
        settle();
        assertTrue(picker.isShowing());
    }

    private void tapStation(LatLng station) {
        Point p = map.getMap().getProjection().toScreenLocation(station);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 5 px above the projected station and 50 ms apart, make a
        // short tap rather than a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        // the tapped marker drops onto its place in 1.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A single move step takes the map from one point to the other between down and up, 100 ms in
     * all.
     */
    private void drag(Point from, Point to) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }
}

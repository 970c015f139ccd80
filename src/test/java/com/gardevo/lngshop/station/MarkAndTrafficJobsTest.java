/*
 * Robolectric tests of marking a new station and of the traffic messages. The first test drives
 * the create form from the list's add button, through its checks, the location picker and the
 * company dialog, and then reads back the server's last station. Results between screens are
 * passed by hand: the picker's result code and intent are read from its shadow and fed to the
 * caller's receiveResult. A second test covers the picker before its map loads and without a
 * location fix. The last test switches the message region through the region picker and opens a
 * message's web page.
 */
package com.gardevo.lngshop.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.C0_LngStationCityPickerActivity;
import com.gardevo.lngshop.activity.C0_LngStationCreateActivity;
import com.gardevo.lngshop.activity.C0_LngStationEditLocation;
import com.gardevo.lngshop.activity.C0_LngStationListActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoadMessageActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoadMessageDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 17 and 18: marking a new station, and the traffic messages. */
public class MarkAndTrafficJobsTest extends AppTestBase {

    @Test
    public void newStationIsPlacedOnTheMapAndKeptByTheServer() {
        // Adding a station needs a signed-in user, as the list tests show.
        signInAs(DRIVER, DRIVER_PASSWORD);
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        list.findViewById(R.id.lng_list_add_new_lng).performClick();
        C0_LngStationCreateActivity create = launch(C0_LngStationCreateActivity.class, nextStarted(list));

        create.findViewById(R.id.lng_station_add_new_commit).performClick();
        // With every field empty, the required-fields toast comes rather than the location one.
        assertEquals("带星号的为必填项，不能为空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.c0_lng_station_add_new_name, "豹澥加气站");
        type(create, R.id.c0_lng_station_add_new_price, "4.45");
        type(create, R.id.c0_lng_station_add_new_phone, "02787123456");
        create.findViewById(R.id.lng_station_add_new_commit).performClick();
        // Name, price and phone are filled, so the missing location is the only check left to
        // fail.
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());

        // the marker stays in the map centre: back to the device ("reset"), pan 100 px east, confirm
        create.findViewById(R.id.c0_lng_station_add_new_address).performClick();
        // The picker is started for a result, and the record keeps its intent for the delivery
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        C0_LngStationEditLocation edit = launch(C0_LngStationEditLocation.class, pick.intent);
        MapView map = edit.findViewById(R.id.lng_location_edit_map);
        edit.findViewById(R.id.c0_lng_station_edit_location_button_reset).performClick();
        // Dragging the content 100 px to the left moves the map east while the marker stays in the
        // centre.
        dragLeft(map, 100);
        edit.findViewById(R.id.c0_lng_station_edit_location_button_submit).performClick();
        waitUntil(edit::isFinishing);
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed to the create screen here.
        shadowOf(create).receiveResult(pick.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The picked longitude, shown first, still begins with 114.4 after a pan of 100 px.
        assertTrue(text(create, R.id.c0_lng_station_add_new_address).startsWith("经度：114.4"));
        // a pick that comes back without a location keeps the one picked before
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

        create.findViewById(R.id.c0_lng_station_add_new_company).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_company_xinao).performClick();
        create.findViewById(R.id.lng_station_add_new_commit).performClick();
        waitUntil(create::isFinishing);
        assertEquals("添加加气站成功，请等待审核通过", ShadowToast.getTextOfLatestToast());
        JsonArray stations = gateway.state().getAsJsonArray("stations");
        // The new station is appended last to the server's stations array.
        JsonObject marked = stations.get(stations.size() - 1).getAsJsonObject();
        assertEquals("豹澥加气站 新奥 02787123456 湖北省 武汉市", marked.get("name").getAsString() + " "
                + marked.get("company").getAsString() + " " + marked.get("phone").getAsString() + " "
                + marked.get("province").getAsString() + " " + marked.get("city").getAsString());
        // The pan was horizontal, so the latitude stays within 0.001 of the start.
        assertEquals(30.5085, marked.get("latitude").getAsDouble(), 0.001);
        // Latitude 30.5085 and longitude 114.4092 are the navigation start in the map test; a
        // longitude above 114.42 means the pan moved the point more than 0.01° east.
        assertTrue(marked.get("longitude").getAsDouble() > 114.42);
    }

    @Test
    public void locationPickerBeforeItsMapLoadsAndBeforeTheFirstFix() {
        // reset before the map has loaded (no marker yet) does nothing
        Activity early = Robolectric.buildActivity(C0_LngStationEditLocation.class).create().get();
        // The click must not throw, even though no marker exists yet.
        early.findViewById(R.id.c0_lng_station_edit_location_button_reset).performClick();

        // with no fix yet the marker starts at the map centre, and submit returns that point
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        C0_LngStationEditLocation edit = launch(C0_LngStationEditLocation.class, null);
        // The centre is read before reset, and with no fix, reset and submit must return this very
        // point.
        LatLng centre = ((MapView) edit.findViewById(R.id.lng_location_edit_map)).getMap().getMapStatus().target;
        edit.findViewById(R.id.c0_lng_station_edit_location_button_reset).performClick();
        edit.findViewById(R.id.c0_lng_station_edit_location_button_submit).performClick();
        waitUntil(edit::isFinishing);
        LatLng picked = shadowOf(edit).getResultIntent().getParcelableExtra(C0_LngStationEditLocation.KEY_RESULT_LOCATION);
        // A tolerance of 1e-6 degrees, well under a metre, asks for the same point.
        assertEquals(centre.latitude, picked.latitude, 1e-6);
        assertEquals(centre.longitude, picked.longitude, 1e-6);
    }

    @Test
    public void trafficMessagesOfTheProvinceAndOfAPickedRegion() {
        C0_LngStationRoadMessageActivity road = launch(C0_LngStationRoadMessageActivity.class, null);
        // With no region picked, the screen starts on 湖北 and its three messages.
        assertEquals("湖北", text(road, R.id.c0_lng_station_road_message_select_city));
        assertEquals("[沪渝高速武汉段大雾, 武汉三环线白沙洲大桥夜间限行, 京港澳高速湖北段孝感至武汉施工]", titles(road).toString());

        road.findViewById(R.id.c0_lng_station_road_message_select_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(road).getNextStartedActivityForResult();
        // The region picker is started for a result with request code 2333, and receiveResult
        // below hands the result back through the same intent.
        assertEquals(2333, pick.requestCode);
        Activity picker = launch(C0_LngStationCityPickerActivity.class, pick.intent);
        ListView regions = picker.findViewById(R.id.c0_city_picker_list);
        // Row 16 of the region list is 河南, and the picker puts that name under picked_city in its
        // result.
        regions.performItemClick(null, 16, 16);
        assertEquals("河南", shadowOf(picker).getResultIntent().getStringExtra("picked_city"));
        shadowOf(road).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Lets the load for the new region finish before the titles are read.
        settle();
        assertEquals("河南", text(road, R.id.c0_lng_station_road_message_select_city));
        assertEquals("[连霍高速郑州段车流量大]", titles(road).toString());

        ((RecyclerView) road.findViewById(R.id.c0_lng_station_road_message_recycler)).getChildAt(0).performClick();
        Intent page = nextStarted(road);
        Activity detail = launch(C0_LngStationRoadMessageDetailActivity.class, page);
        WebView web = detail.findViewById(R.id.c0_lng_station_road_message_detail_web_view);
        // The web page of the clicked message is loaded by its id, 4 here, from the TrafficPage
        // path.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/CommService/TrafficPage?id=4"));
    }

    private static List<String> titles(Activity road) {
        RecyclerView rv = road.findViewById(R.id.c0_lng_station_road_message_recycler);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only attached children are read, so the titles are those laid out on screen.
            out.add(text(rv.getChildAt(i), R.id.item_road_message_title));
        }
        return out;
    }

    private static void dragLeft(View view, int dx) {
        long t = android.os.SystemClock.uptimeMillis();
        // The touches run across the middle of the view's height from x 200, so the view must be
        // wider than 200 px for the drag to stay inside it.
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, y, 0));
        // The move comes 500 ms after the down, and the up comes at 1000 ms, so the drag is spread
        // over a second.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_MOVE, 200 - dx, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 200 - dx, y, 0));
    }
}

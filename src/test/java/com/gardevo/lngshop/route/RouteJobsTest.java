/*
 * Tests route planning to a gas station under Robolectric: choosing the destination from a
 * searchable, paged station list, viewing the planned routes on a map, reading the step-by-step
 * detail, and handing the end points to the navigation screen. Screens are chained by launching
 * each activity from the intent the previous one started, and asynchronous loads are awaited by
 * polling view state. A second test holds back the device's last known fix to check that the
 * destination screen fills in the current position later. A third checks that tapping a row only
 * picks a station, while editing the name drops that pick.
 */
package com.gardevo.lngshop.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoutePlanEditActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoutePlanTextDetailActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoutePlanViewActivity;
import com.gardevo.lngshop.activity.map.BaiduNaviBootActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** Job 19: route planning from the tools tab to a station found by keyword, its text detail and navigation. */
public class RouteJobsTest extends AppTestBase {

    @Test
    public void planRouteToStationFoundByKeywordThenDetailAndNavigation() {
        // Storage is marked as mounted so the screens that need external storage can start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        B0_MainActivity main = launch(B0_MainActivity.class, null);
        main.findViewById(R.id.lng_main_button_tools).performClick();
        // Settling lets the switch to the tools tab finish before its route planning button is
        // tapped.
        settle();
        main.findViewById(R.id.b3_tools_route_plan).performClick();
        Intent started = nextStarted(main);
        assertEquals(C0_LngStationRoutePlanEditActivity.class.getName(), started.getComponent().getClassName());

        C0_LngStationRoutePlanEditActivity edit = launch(C0_LngStationRoutePlanEditActivity.class, started);
        EditText target = (EditText) edit.findViewById(R.id.c0_lng_path_planning_lng_station_name);
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.c0_lng_path_planning_list);
        // The unfiltered first page shows 11 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // scrolling to the end loads page 2; after a new keyword it loads that search's page 2
        for (String keyword : new String[]{"", "加气站"}) {
            // Focus is placed on the name field before each search action, as it would be when a
            // user types.
            focus(edit, target);
            target.setText(keyword);
            target.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> list.getAdapter().getItemCount() == 11);
            // Scrolling to the last of the 11 rows should load that search's next page, which
            // brings 13 rows.
            list.smoothScrollToPosition(10);
            waitUntil(() -> list.getAdapter().getItemCount() == 13);
        }
        target.setText("光谷");
        target.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for both the adapter count and the laid-out children, since reading a row before
        // layout would find no child view.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("光谷加气站", text(row, R.id.lng_item_text_title));
        // The row's get-here button starts the route view for that station.
        row.findViewById(R.id.lng_item_get_here).performClick();
        started = nextStarted(edit);

        C0_LngStationRoutePlanViewActivity view = launch(C0_LngStationRoutePlanViewActivity.class, started);
        int[] planned = {R.id.c0_lng_path_detail_price_distance, R.id.c0_lng_path_detail_time_distance,
                R.id.c0_lng_path_detail_distance_distance, R.id.c0_lng_path_detail_time_time};
        // Each of the four summary fields is filled once planning returns, and any field still
        // empty keeps the wait going.
        waitUntil(() -> {
            for (int id : planned) {
                if (text(view, id).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        assertEquals("3.4公里", text(view, R.id.c0_lng_path_detail_time_distance));
        // The time must be a duration under ten minutes in h:mm:ss form, for example 0:07:42.
        assertTrue(text(view, R.id.c0_lng_path_detail_time_time).matches("0:0\\d:\\d\\d"));
        // The fee-first route is drawn: the map is fitted around its start and end.
        LatLng centre = ((MapView) view.findViewById(R.id.c0_lng_path_detail_map_view)).getMap().getMapStatus().target;
        // The centre is the midpoint of start and end: (30.5085 + 30.512287) / 2 = 30.5103935 and
        // (114.4092 + 114.444838) / 2 = 114.427019, checked to within 1e-4.
        assertEquals((30.5085 + 30.512287) / 2, centre.latitude, 1e-4);
        assertEquals((114.4092 + 114.444838) / 2, centre.longitude, 1e-4);

        // Tapping the time tab swaps which route panel is visible.
        view.findViewById(R.id.c0_lng_path_detail_time).performClick();
        assertTrue(view.findViewById(R.id.c0_lng_path_detail_time_view).getVisibility() == View.VISIBLE);
        assertTrue(view.findViewById(R.id.c0_lng_path_detail_price_view).getVisibility() == View.GONE);
        view.findViewById(R.id.c0_lng_path_detail_path_planning_detail).performClick();
        started = nextStarted(view);

        C0_LngStationRoutePlanTextDetailActivity detail = launch(C0_LngStationRoutePlanTextDetailActivity.class, started);
        waitUntil(() -> !text(detail, R.id.c0_lng_station_route_plan_text_detail_distance).isEmpty());
        assertEquals("3.4公里", text(detail, R.id.c0_lng_station_route_plan_text_detail_distance));
        RecyclerView steps = (RecyclerView) detail.findViewById(R.id.c0_lng_route_plan_text_detail_recycler_view);
        // Two rows are expected: the departure row and the route's single step.
        waitUntil(() -> steps.getChildCount() == 2);
        assertEquals("从当前位置出发", text(steps.getChildAt(0), R.id.a0_route_step_list_item_description));
        // the last row is the route's last step, ending at the station
        assertEquals("从起点直行至终点光谷加气站", text(steps.getChildAt(1), R.id.a0_route_step_list_item_description));
        // The step's own distance is shown with two decimals, unlike the one-decimal total above.
        assertEquals("3.44公里", text(steps.getChildAt(1), R.id.a0_route_step_list_item_distance));
        // The last row has this view hidden.
        assertEquals(View.GONE, steps.getChildAt(1).findViewById(R.id.a0_route_step_list_item_view).getVisibility());

        detail.findViewById(R.id.c0_lng_path_detail_drive_navigation).performClick();
        // Settling lets the navigation start finish before the started intent is read.
        settle();
        started = nextStarted(detail);
        assertEquals(BaiduNaviBootActivity.class.getName(), started.getComponent().getClassName());
        BaiduNaviBootActivity navi = launch(BaiduNaviBootActivity.class, started);
        // Both ends are printed with six decimals and match the two points the map was centred
        // between.
        assertEquals("起点：30.508500, 114.409200", text(navi, R.id.baidu_navi_boot_start));
        assertEquals("终点：30.512287, 114.444838", text(navi, R.id.baidu_navi_boot_end));
    }

    @Test
    public void destinationScreenOpensBeforeTheFirstFixAndShowsItWhenItArrives() {
        // The current fix is kept, the manager is cleared so the screen opens with no fix, and
        // then the same fix is restored.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        ShadowLocationManager device = shadowOf(manager);
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        C0_LngStationRoutePlanEditActivity edit = launch(C0_LngStationRoutePlanEditActivity.class, null);
        // With no fix available, the current position field starts empty.
        assertEquals("", text(edit, R.id.c0_lng_path_planning_current_position));
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Advancing the main looper by five seconds runs any delayed work, after which the field
        // must show the restored fix with its suffix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(text(edit, R.id.c0_lng_path_planning_current_position).endsWith("(当前位置)"));
    }

    /** The field the user types in has the focus (Robolectric tracks no focus for getCurrentFocus). */
    private static void focus(C0_LngStationRoutePlanEditActivity edit, EditText field) {
        // Both steps are needed: the view's own focus state, and what the activity reports as its
        // current focus.
        field.requestFocus();
        shadowOf(edit).setCurrentFocus(field);
    }

    @Test
    public void rowClickOnlyChoosesTheStationAndEditingTheNameDropsTheChoice() {
        launch(B0_MainActivity.class, null); // the device location arrives meanwhile
        C0_LngStationRoutePlanEditActivity edit = launch(C0_LngStationRoutePlanEditActivity.class, null);
        EditText target = (EditText) edit.findViewById(R.id.c0_lng_path_planning_lng_station_name);
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.c0_lng_path_planning_list);
        // More than two rows means the unfiltered list has loaded before the search narrows it.
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        focus(edit, target);
        target.setText("关山");
        // With no station chosen yet, the search button runs a search instead of starting a route.
        edit.findViewById(R.id.lng_path_search).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2
                && "关山加气站".equals(text(list.getChildAt(0), R.id.lng_item_text_title)));
        // Tapping the row only copies its name into the field and starts nothing; tapping search
        // again then opens the route view for that station.
        list.getChildAt(0).performClick();
        assertEquals("关山加气站", target.getText().toString());
        assertNull(nextStarted(edit));
        edit.findViewById(R.id.lng_path_search).performClick();
        assertEquals("关山加气站", nextStarted(edit).getStringExtra(
                C0_LngStationRoutePlanViewActivity.KEY_ROUTE_END_STATION_NAME));

        // Changing the name drops the choice, so the same button searches again and starts
        // nothing.
        target.setText("汉阳");
        edit.findViewById(R.id.lng_path_search).performClick();
        waitUntil(() -> list.getChildCount() == 2
                && "汉阳加气站".equals(text(list.getChildAt(0), R.id.lng_item_text_title)));
        assertNull(nextStarted(edit));
    }
}

package com.gardevo.lngshop.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.C0_LngStationCreateActivity;
import com.gardevo.lngshop.activity.C0_LngStationDetailActivity;
import com.gardevo.lngshop.activity.C0_LngStationListActivity;
import com.gardevo.lngshop.model.LngServiceOfStation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12 and 13: the station list and the favourites. */
public class ListJobsTest extends AppTestBase {

    @Test
    public void tabsSearchSortRefreshPagingAndRowsOfTheList() throws Exception {
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        assertEquals("[关山加气站, 白沙洲加气站, 黄陂加气站]", rows(list).toString());

        selectTab(list, 1);
        assertEquals("[关山加气站, 光谷加气站, 青山加气站]", rows(list).toString());
        // the twelfth station by distance is on the second page
        for (int i = 0; i < 8 && !rows(list).contains("东西湖加气站"); i++) {
            drag(recycler(list), 360, 20);
        }
        assertTrue(rows(list).contains("东西湖加气站"));

        EditText search = list.findViewById(R.id.c0_lng_list_search);
        search.requestFocus();
        // Robolectric's activity reports the focused view only when told
        shadowOf(list).setCurrentFocus(search);
        search.setText("汉阳");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("[汉阳加气站]", rows(list).toString());
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();

        list.findViewById(R.id.lng_list_sort_by_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sort_by_price).performClick();
        settle();
        assertEquals("[黄陂加气站, 白沙洲加气站, 阳逻加气站]", rows(list).toString());

        // the server lowers a price; pulling the list down shows it
        gateway.state().getAsJsonArray("stations").get(3).getAsJsonObject().addProperty("members_price", 4.0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler(list).getParent();
        drag(swipe, 10, 1010);
        assertTrue(swipe.isRefreshing());
        // Robolectric plays view animations without View.onAnimationEnd, which ends the spinner's
        // move and calls the refresh listener: end it as the device would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        settle();
        assertEquals("[汉阳加气站, 黄陂加气站, 白沙洲加气站]", rows(list).toString());

        recycler(list).getChildAt(0).performClick();
        assertEquals("汉阳加气站", station(nextStarted(list)).name);
    }

    @Test
    public void addNeedsLoginAndFavouritesFollowTheDetail() {
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        list.findViewById(R.id.lng_list_add_new_lng).performClick();
        assertEquals(app.getString(R.string.dialog_hint_login),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted(list));

        signInAs(DRIVER, DRIVER_PASSWORD);
        list = launch(C0_LngStationListActivity.class, null);
        list.findViewById(R.id.lng_list_add_new_lng).performClick();
        assertEquals(C0_LngStationCreateActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        selectTab(list, 2);
        assertEquals("[关山加气站, 沌口加气站]", rows(list).toString());

        // 光谷 joins the favourites from its detail, and leaves them again
        selectTab(list, 1);
        recycler(list).getChildAt(1).performClick();
        Activity detail = launch(C0_LngStationDetailActivity.class, nextStarted(list));
        detail.findViewById(R.id.lng_detail_favorite).performClick();
        settle();
        assertEquals(app.getString(R.string.message_added_to_fav), ShadowToast.getTextOfLatestToast());
        list = launch(C0_LngStationListActivity.class, null);
        selectTab(list, 2);
        assertEquals("[关山加气站, 光谷加气站, 沌口加气站]", rows(list).toString());

        detail.findViewById(R.id.lng_detail_favorite).performClick();
        settle();
        assertEquals(app.getString(R.string.message_removed_from_fav), ShadowToast.getTextOfLatestToast());
        list = launch(C0_LngStationListActivity.class, null);
        selectTab(list, 2);
        assertFalse(rows(list).contains("光谷加气站"));
    }

    @Test
    public void aRecreatedListSearchesTheTabShown() {
        ActivityController<C0_LngStationListActivity> controller = Robolectric.buildActivity(C0_LngStationListActivity.class).setup();
        settle();
        controller.recreate();
        settle();
        C0_LngStationListActivity list = controller.get();
        selectTab(list, 1);
        EditText search = list.findViewById(R.id.c0_lng_list_search);
        search.requestFocus();
        shadowOf(list).setCurrentFocus(search);
        search.setText("汉阳");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("[汉阳加气站]", rows(list).toString());
    }

    static LngServiceOfStation station(android.content.Intent detail) {
        return (LngServiceOfStation) detail.getSerializableExtra(C0_LngStationDetailActivity.KEY_LNG_SERVICE_OF_STATION);
    }

    private static void selectTab(C0_LngStationListActivity list, int index) {
        ((TabLayout) list.findViewById(R.id.lng_list_tab)).getTabAt(index).select();
        settle();
    }

    /** The list of the tab shown. */
    static RecyclerView recycler(C0_LngStationListActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                View v = f.getView().findViewById(R.id.lng_station_recycler_view);
                return (RecyclerView) (v != null ? v : f.getView().findViewById(R.id.lng_favourite_recycler_view));
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Names on the rows shown. */
    static List<String> rows(C0_LngStationListActivity list) {
        RecyclerView rv = recycler(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.lng_item_text_title);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }
}

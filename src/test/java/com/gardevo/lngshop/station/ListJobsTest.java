/*
 * Robolectric tests drive the station list screen through its tabs, search box, sort dialog,
 * pull-to-refresh, scroll paging and row clicks, and compare the row names shown with the stations
 * the shared gateway holds. Tab index 1 is what the comments call the all tab, and index 2 holds
 * the favourites; both the favourites and adding a station need signInAs to run before the list is
 * launched. The helpers at the end find the RecyclerView of the tab shown and read its titles, so
 * every check sees only the rows laid out on screen. whileServerFails points the HTTP proxy port
 * at a local server that answers every request with an error, runs the given steps, then restores
 * the port, which lets one test mix failing and normal loads.
 */
package com.gardevo.lngshop.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.C0_LngStationCreateActivity;
import com.gardevo.lngshop.activity.C0_LngStationDetailActivity;
import com.gardevo.lngshop.activity.C0_LngStationListActivity;
import com.gardevo.lngshop.adapter.C0_LngStationFavouriteListAdapter;
import com.gardevo.lngshop.adapter.C0_LngStationLeagueOrAllListAdapter;
import com.gardevo.lngshop.adapter.C0_LngStationListAdapter;
import com.gardevo.lngshop.model.LngServiceOfStation;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12 and 13: the station list and the favourites. */
public class ListJobsTest extends AppTestBase {

    @Test
    public void tabsSearchSortRefreshPagingAndRowsOfTheList() throws Exception {
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        // rows() reads only the RecyclerView's attached children, so this lists the three rows
        // laid out, not the whole first page.
        assertEquals("[关山加气站, 白沙洲加气站, 黄陂加气站]", rows(list).toString());

        selectTab(list, 1);
        assertEquals("[关山加气站, 光谷加气站, 青山加气站]", rows(list).toString());
        // the twelfth station by distance is on the second page
        for (int i = 0; i < 8 && !rows(list).contains("东西湖加气站"); i++) {
            // The failure test repeats this drag while canScrollVertically(1) holds, so each drag
            // moves the list toward its end; the bound of eight keeps the loop finite if no second
            // page arrives.
            drag(recycler(list), 360, 20);
        }
        assertTrue(rows(list).contains("东西湖加气站"));

        search(list, "汉阳");
        assertEquals("[汉阳加气站]", rows(list).toString());
        // The empty keyword brings back the unfiltered list, so the sort below orders every
        // station and not just the match.
        search(list, "");

        list.findViewById(R.id.lng_list_sort_by_image).performClick();
        // getLatestDialog is the sort dialog opened by the click just before; its price option
        // reorders the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sort_by_price).performClick();
        settle();
        assertEquals("[黄陂加气站, 白沙洲加气站, 阳逻加气站]", rows(list).toString());

        // the server lowers a price; pulling the list down shows it
        gateway.state().getAsJsonArray("stations").get(3).getAsJsonObject().addProperty("members_price", 4.0);
        // pullToRefresh asserts that the spinner started and waits for the reload, so the edited
        // price has reached the list before the check.
        pullToRefresh(list);
        // The price order holds through the refresh: 汉阳 now leads at 4.0, and the former first two
        // each move down one place, pushing 阳逻 out of the three rows shown.
        assertEquals("[汉阳加气站, 黄陂加气站, 白沙洲加气站]", rows(list).toString());

        recycler(list).getChildAt(0).performClick();
        // The click starts the detail screen with the tapped station serialized in its intent, and
        // station() reads it back.
        assertEquals("汉阳加气站", station(nextStarted(list)).name);
    }

    @Test
    public void addNeedsLoginAndFavouritesFollowTheDetail() {
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        list.findViewById(R.id.lng_list_add_new_lng).performClick();
        assertEquals(app.getString(R.string.dialog_hint_login),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The login alert comes instead of the create screen, so no activity is started.
        assertNull(nextStarted(list));

        signInAs(DRIVER, DRIVER_PASSWORD);
        list = launch(C0_LngStationListActivity.class, null);
        list.findViewById(R.id.lng_list_add_new_lng).performClick();
        assertEquals(C0_LngStationCreateActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        selectTab(list, 2);
        assertEquals("[关山加气站, 沌口加气站]", rows(list).toString());

        // 光谷 joins the favourites from its detail, and leaves them again
        selectTab(list, 1);
        // In the all tab the second row is 光谷, as the first test's expected order shows.
        recycler(list).getChildAt(1).performClick();
        // The detail is launched from the very intent the list started, so it shows the tapped
        // station.
        Activity detail = launch(C0_LngStationDetailActivity.class, nextStarted(list));
        detail.findViewById(R.id.lng_detail_favorite).performClick();
        settle();
        assertEquals(app.getString(R.string.message_added_to_fav), ShadowToast.getTextOfLatestToast());
        // A fresh list is launched so that its favourites tab is loaded anew after the change.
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
        // recreate destroys the activity and builds a new one with restored fragments, and the
        // search must then reach the restored fragment of the tab shown.
        controller.recreate();
        settle();
        // After recreate the controller hands out the new activity, not the one built by setup.
        C0_LngStationListActivity list = controller.get();
        selectTab(list, 1);
        search(list, "汉阳");
        assertEquals("[汉阳加气站]", rows(list).toString());
    }

    @Test
    public void failedLoadsEndTheSpinnerAndLeaveNoStaleRowsNorLostPage() throws Exception {
        signInAs(DRIVER, DRIVER_PASSWORD);
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        // the all tab's first load fails; its empty list is pulled, then the reload image builds it
        whileServerFails(() -> selectTab(list, 1));
        // This pull lands on the RecyclerView itself, not on the SwipeRefreshLayout that
        // pullToRefresh uses, and the reload image must still work after it.
        drag(recycler(list), 10, 1010);
        tapReload(list);
        assertEquals("[关山加气站, 光谷加气站, 青山加气站]", rows(list).toString());

        // a failed pull ends the spinner, and the rows it dropped are gone
        whileServerFails(() -> assertFalse(pullToRefresh(list).isRefreshing()));
        // The empty list means the rows shown before the failed pull were dropped rather than kept
        // as stale data.
        assertEquals("[]", rows(list).toString());
        tapReload(list);

        // the second page fails at the end of the list, and comes on the next scroll there
        whileServerFails(() -> {
            // Scrolls until the list reports that it cannot go further down, or for eight drags,
            // so the failing page request fires at the end.
            for (int i = 0; i < 8 && recycler(list).canScrollVertically(1); i++) {
                drag(recycler(list), 360, 20);
            }
        });
        assertFalse(rows(list).contains("东西湖加气站"));
        // With the server answering again, at most four more drags at the end must fetch the page
        // the failure lost.
        for (int i = 0; i < 4 && !rows(list).contains("东西湖加气站"); i++) {
            drag(recycler(list), 360, 20);
        }
        assertTrue(rows(list).contains("东西湖加气站"));

        // a failed retry of the favourites leaves none of their rows
        selectTab(list, 2);
        assertEquals("[关山加气站, 沌口加气站]", rows(list).toString());
        whileServerFails(() -> tapReload(list));
        assertEquals("[]", rows(list).toString());
    }

    @Test
    public void aReusedRowOfAStationWithoutPictureShowsNoOtherPicture() {
        signInAs(DRIVER, DRIVER_PASSWORD);
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        // scrolling binds the first row's holder to another station, here one without a picture
        C0_LngStationLeagueOrAllListAdapter aligned = (C0_LngStationLeagueOrAllListAdapter) recycler(list).getAdapter();
        // The avatar is cleared in the adapter's own list, so binding position 1 leaves no picture
        // to load.
        aligned.lngServiceOfStations.get(1).avatar = null;
        RecyclerView.ViewHolder row = recycler(list).findViewHolderForAdapterPosition(0);
        // Binding position 1 into the holder of position 0 does by hand what recycling does on a
        // scroll, and the picture loaded for position 0 must not remain.
        assertFalse(showsOtherPictureWhenBoundTo(row.itemView, R.id.c0_lng_item_image_title, () -> aligned.onBindViewHolder(row, 1)));

        selectTab(list, 2);
        C0_LngStationFavouriteListAdapter favourites = (C0_LngStationFavouriteListAdapter) recycler(list).getAdapter();
        favourites.lngServiceOfStations.get(1).avatar = null;
        RecyclerView.ViewHolder fav = recycler(list).findViewHolderForAdapterPosition(0);
        assertFalse(showsOtherPictureWhenBoundTo(fav.itemView, R.id.c0_lng_item_image_title, () -> favourites.onBindViewHolder(fav, 1)));

        // The ListView-style adapter is built over the favourites' list, whose second entry now
        // has a null avatar.
        C0_LngStationListAdapter plain = new C0_LngStationListAdapter(list, favourites.lngServiceOfStations);
        View view = plain.getView(0, null, null);
        // Passing the view of position 0 as convertView reuses it for position 1, as a ListView
        // would.
        assertFalse(showsOtherPictureWhenBoundTo(view, R.id.c0_lng_station_list_item_avatar, () -> plain.getView(1, view, null)));
    }

    /** Waits for the row's picture to load, binds the row anew, and tells if that picture stays. */
    private boolean showsOtherPictureWhenBoundTo(View row, int pictureId, Runnable bind) {
        ImageView picture = row.findViewById(pictureId);
        // The intrinsic width of the failure image is what tells it apart; a loaded picture with
        // exactly that width would count as failed, and the wait would not end.
        int failed = app.getResources().getDrawable(R.drawable.image_failed).getIntrinsicWidth();
        waitUntil(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() != failed);
        Drawable loaded = picture.getDrawable();
        bind.run();
        settle();
        // This compares identity, not equality: it is true only if the very Drawable loaded for
        // the first station is still set after the rebind.
        return picture.getDrawable() == loaded;
    }

    /**
     * Unlike Runnable, run() may throw checked exceptions, so steps such as pullToRefresh can be
     * passed as lambdas.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while every request reaches a server that answers with an error. */
    private static void whileServerFails(Steps steps) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and a backlog of 0
        // takes the system default.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", ex -> {
            // The HTTP status stays 200, and the failure is told only in the JSON body through
            // succeed 0 and an error code.
            byte[] body = "{\"succeed\":0,\"error_code\":1,\"error_desc\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length is counted in UTF-8 bytes, not characters; each Chinese character of the
            // message takes three bytes.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        busy.start();
        // Only the port is swapped, so requests reach this server only if the proxy host already
        // set for the tests is the loopback address.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
        try {
            steps.run();
        } finally {
            // Restoring in finally lets later steps and tests reach the usual gateway even when
            // the steps throw, and stop(0) closes the server without waiting for exchanges.
            System.setProperty("http.proxyPort", port);
            busy.stop(0);
        }
    }

    /** Searches the tab shown for the keyword. */
    private static void search(C0_LngStationListActivity list, String keyword) {
        EditText search = list.findViewById(R.id.c0_lng_list_search);
        search.requestFocus();
        // Robolectric's activity reports the focused view only when told
        shadowOf(list).setCurrentFocus(search);
        search.setText(keyword);
        // onEditorAction with the search action runs the field's editor action listener, as the
        // keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Taps the reload image of the tab shown. */
    private static void tapReload(C0_LngStationListActivity list) {
        View root = recycler(list);
        // Walks up from the RecyclerView to the first ancestor that holds an empty view, so the
        // one tapped belongs to the tab shown and not to another tab; the view must exist on that
        // path.
        while (root.findViewById(R.id.c14_empty_view) == null) {
            root = (View) root.getParent();
        }
        root.findViewById(R.id.c14_empty_view).performClick();
        settle();
    }

    /**
     * Pulls the shown list down. Robolectric plays view animations without View.onAnimationEnd,
     * which ends the spinner's move and calls the refresh listener: it is ended as the device would.
     */
    private static SwipeRefreshLayout pullToRefresh(C0_LngStationListActivity list) throws Exception {
        // The RecyclerView's direct parent must be the SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler(list).getParent();
        drag(swipe, 10, 1010);
        assertTrue(swipe.isRefreshing());
        // One second of main-looper time lets the spinner's move run before it is ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is protected in View, so it is called through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        settle();
        return swipe;
    }

    static LngServiceOfStation station(android.content.Intent detail) {
        return (LngServiceOfStation) detail.getSerializableExtra(C0_LngStationDetailActivity.KEY_LNG_SERVICE_OF_STATION);
    }

    /**
     * Selecting a tab changes which fragment recycler() finds; getTabAt gives null past the last
     * tab.
     */
    private static void selectTab(C0_LngStationListActivity list, int index) {
        ((TabLayout) list.findViewById(R.id.lng_list_tab)).getTabAt(index).select();
        settle();
    }

    /** The list of the tab shown. */
    static RecyclerView recycler(C0_LngStationListActivity list) {
        // The first fragment with a true user-visible hint and a view is taken, so the fragments
        // of hidden tabs must report false.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                View v = f.getView().findViewById(R.id.lng_station_recycler_view);
                // A tab's view holds either the station list or the favourites list; if neither id
                // is found, the cast of null returns null.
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
            // Children without a title view are skipped, so rows of another layout add no entries.
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }
}

/*
 * Checks the home and tools tabs as a driver, as an operator and as a guest. The signed-in role
 * decides which block of home tiles is visible, and each tile click must start a set activity or
 * switch the main screen to another tab. It also checks that the home banner changes its picture
 * as time passes on the main looper. assertOpens walks parallel arrays of view ids and activity
 * classes, clicking each id and reading the next intent the main screen started. visible() treats
 * a tab fragment as shown when some fragment of that class is visible.
 */
package com.gardevo.lngshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;
import com.gardevo.lngshop.activity.B1_MessageActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoadMessageActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoutePlanEditActivity;
import com.gardevo.lngshop.activity.D0_EditOrderActivity;
import com.gardevo.lngshop.activity.D0_ListOrderActivity;
import com.gardevo.lngshop.activity.D0_ScanOrderSnQrCodeActivity;
import com.gardevo.lngshop.activity.D1_PromotionsActivity;
import com.gardevo.lngshop.activity.D1_ShopActivity;
import com.gardevo.lngshop.activity.D2_FinancialServicesActivity;
import com.gardevo.lngshop.activity.D2_OnLineRechargeActivity;
import com.gardevo.lngshop.fragment.B2_UserProfileFragment;
import com.gardevo.lngshop.fragment.C0_LngStationMapViewFragment;

import org.junit.Test;

import java.time.Duration;

/** Home jobs 9 (home tab), 10 (titled tile screens) and 25 (tools tab). */
public class HomeJobsTest extends AppTestBase {

    @Test
    public void driverHomeRollsBannerAndTilesOpenTheirScreens() {
        // The driver role must show the driver tile block and hide the operator block.
        signInAs(DRIVER, DRIVER_PASSWORD);
        B0_MainActivity main = launch(B0_MainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_page_actions_for_driver).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_page_actions_for_operator).getVisibility());

        // The first child of the rolling view is taken as the banner image; its picture is set
        // once loaded.
        ImageView banner = (ImageView) ((ViewGroup) main.findViewById(R.id.lng_main_auto_roll)).getChildAt(0);
        waitUntil(() -> banner.getDrawable() != null);
        Drawable first = banner.getDrawable();
        // Moving the main looper's clock on by three seconds lets timed work run; the banner must
        // then switch to a different drawable object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> banner.getDrawable() != first);

        // The tiles and opened arrays are parallel: tiles[i] must start opened[i].
        int[] tiles = {R.id.home_page_promotions, R.id.home_page_financial_services, R.id.home_page_shop,
                R.id.home_page_pay, R.id.home_page_online_recharge, R.id.home_page_my_order};
        Class<?>[] opened = {D1_PromotionsActivity.class, D2_FinancialServicesActivity.class, D1_ShopActivity.class,
                D0_ScanOrderSnQrCodeActivity.class, D2_OnLineRechargeActivity.class, D0_ListOrderActivity.class};
        assertOpens(main, tiles, opened);

        // The navigation tile opens no activity; it switches the main screen to the station map
        // tab.
        main.findViewById(R.id.home_page_lng_navigation).performClick();
        settle();
        assertTrue(visible(main, C0_LngStationMapViewFragment.class));
    }

    @Test
    public void operatorHomeShowsOperatorTiles() {
        signInAs(OPERATOR, OPERATOR_PASSWORD);
        B0_MainActivity main = launch(B0_MainActivity.class, null);
        // For the operator the two blocks swap: operator tiles visible, driver tiles gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_page_actions_for_operator).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_page_actions_for_driver).getVisibility());

        assertOpens(main, new int[] {R.id.home_page_operator_order_list, R.id.home_page_operator_order_create},
                new Class<?>[] {D0_ListOrderActivity.class, D0_EditOrderActivity.class});
        // The user-centre tile switches to the profile tab rather than starting an activity.
        main.findViewById(R.id.home_page_operator_user_center).performClick();
        settle();
        assertTrue(visible(main, B2_UserProfileFragment.class));
    }

    @Test
    public void promotionsShopAndFinancialAreTitledScreens() {
        Class<?>[] screens = {D1_PromotionsActivity.class, D1_ShopActivity.class, D2_FinancialServicesActivity.class};
        // Titles line up with screens by index.
        String[] titles = {"优惠活动", "商城", "金融服务"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass narrows the class so launch() can be called with it; the title is read
            // from each screen's shared toolbar.
            Activity screen = launch(screens[i].asSubclass(Activity.class), null);
            android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar)
                    screen.findViewById(R.id.lngshop_default_toolbar);
            assertEquals(titles[i], toolbar.getTitle().toString());
        }
    }

    @Test
    public void toolsTabOpensRoutePlanTrafficAndMessages() {
        // No sign-in here: the tools tab tiles must open their screens for a guest too.
        B0_MainActivity main = launch(B0_MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.lng_main_button_tools)).performClick();
        settle();
        assertOpens(main, new int[] {R.id.b3_tools_route_plan, R.id.b3_tools_road_message, R.id.b3_tools_messages},
                new Class<?>[] {C0_LngStationRoutePlanEditActivity.class, C0_LngStationRoadMessageActivity.class,
                        B1_MessageActivity.class});
    }

    /**
     * For each index, clicks tiles[i] and requires the next intent the activity started to name
     * opened[i]; a click that starts nothing would fail here.
     */
    private static void assertOpens(Activity main, int[] tiles, Class<?>[] opened) {
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(opened[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    /**
     * True only when a fragment of that class is in the main screen's manager and visible.
     */
    private static boolean visible(B0_MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }
}

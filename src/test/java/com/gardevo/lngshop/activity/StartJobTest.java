package com.gardevo.lngshop.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.fragment.B0_HomePageFragment;
import com.gardevo.lngshop.fragment.B2_UserProfileFragment;
import com.gardevo.lngshop.fragment.B3_ToolsFragment;
import com.gardevo.lngshop.fragment.C0_LngStationMapViewFragment;

import org.junit.Test;

/** Job 1: the main screen opens with four tabs, and each tab switches the content. */
public class StartJobTest extends AppTestBase {

    @Test
    public void eachBottomTabShowsItsFragment() {
        B0_MainActivity main = launch(B0_MainActivity.class, null);
        assertTrue(visible(main, B0_HomePageFragment.class));

        int[] tabs = {R.id.lng_main_button_stations, R.id.lng_main_button_tools,
                R.id.lng_main_button_user_profile, R.id.lng_main_button_home};
        Class<?>[] shown = {C0_LngStationMapViewFragment.class, B3_ToolsFragment.class,
                B2_UserProfileFragment.class, B0_HomePageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            settle();
            assertTrue(shown[i].getSimpleName(), visible(main, shown[i]));
            for (Class<?> other : shown) {
                if (other != shown[i]) {
                    assertTrue(other.getSimpleName(), !visible(main, other));
                }
            }
        }
    }

    private static boolean visible(B0_MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }
}

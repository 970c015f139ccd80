/*
 * Checks that the launcher intent opens the main screen and that each bottom tab shows exactly one
 * of the four tab fragments, with the others hidden. A fragment counts as shown only if one of the
 * fragment manager's fragments is of that class and visible. A second test recreates the screen
 * and checks that switching tabs afterwards does not add a second fragment for a tab. While
 * switching tabs, the first test prints the visible texts of each screen, collected by a recursive
 * walk over the view tree.
 */
package com.gardevo.lngshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.fragment.B0_HomePageFragment;
import com.gardevo.lngshop.fragment.B2_UserProfileFragment;
import com.gardevo.lngshop.fragment.B3_ToolsFragment;
import com.gardevo.lngshop.fragment.C0_LngStationMapViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1: the main screen opens from the launcher with four tabs, and each tab switches the content.
 * Also the README's start command: it prints what each tab shows.
 */
public class StartJobTest extends AppTestBase {

    @Test
    public void eachBottomTabShowsItsFragment() {
        // The package manager's launch intent must name the main activity, so starting from the
        // launcher lands on it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(B0_MainActivity.class.getName(), launcher.getComponent().getClassName());
        B0_MainActivity main = launch(B0_MainActivity.class, launcher);
        assertTrue(visible(main, B0_HomePageFragment.class));

        // The tabs and shown arrays are parallel: clicking tabs[i] must show shown[i]. The home
        // tab comes last, so the loop also checks switching back.
        int[] tabs = {R.id.lng_main_button_stations, R.id.lng_main_button_tools,
                R.id.lng_main_button_user_profile, R.id.lng_main_button_home};
        Class<?>[] shown = {C0_LngStationMapViewFragment.class, B3_ToolsFragment.class,
                B2_UserProfileFragment.class, B0_HomePageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            settle();
            assertTrue(shown[i].getSimpleName(), visible(main, shown[i]));
            // Prints the visible texts of the whole window for the tab now showing.
            System.out.println("== " + shown[i].getSimpleName() + ": " + shownTexts(main.getWindow().getDecorView()));
            // Every other tab fragment must be hidden, so exactly one of the four is visible.
            for (Class<?> other : shown) {
                if (other != shown[i]) {
                    assertTrue(other.getSimpleName(), !visible(main, other));
                }
            }
        }
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragmentPerTab() {
        ActivityController<B0_MainActivity> controller = Robolectric.buildActivity(B0_MainActivity.class).setup();
        settle();
        controller.get().findViewById(R.id.lng_main_button_tools).performClick();
        settle();
        // The tools tab is selected before recreation, so the restored fragments include one for
        // tools.
        controller.recreate();
        settle();
        B0_MainActivity main = controller.get();
        ((RadioButton) main.findViewById(R.id.lng_main_button_user_profile)).performClick();
        settle();
        assertTrue(visible(main, B2_UserProfileFragment.class));
        assertTrue(!visible(main, B3_ToolsFragment.class) && !visible(main, B0_HomePageFragment.class));
        ((RadioButton) main.findViewById(R.id.lng_main_button_tools)).performClick();
        settle();
        assertTrue(visible(main, B3_ToolsFragment.class) && !visible(main, B2_UserProfileFragment.class));
        // Counts tools fragments after recreation and two tab switches; exactly one means the
        // restored fragment was reused rather than joined by a new one.
        int tools = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tools += fragment instanceof B3_ToolsFragment ? 1 : 0;
        }
        assertEquals(1, tools);
    }

    /** What the screen shows: the texts of its visible text views, in layout order. */
    private static String shownTexts(View view) {
        // Hidden views and all their children add nothing.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            // Blank texts add nothing; line breaks become spaces and each text ends with " | ", so
            // "A\nB" gives "A B | ".
            return text.isEmpty() ? "" : text.replace('\n', ' ') + " | ";
        }
        StringBuilder texts = new StringBuilder();
        // Children are visited in index order, which gives the layout order; a view that is
        // neither a text view nor a group gives "".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /**
     * True only when some fragment of that class is both in the manager and visible; a fragment
     * that is added but hidden does not count.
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

/*
 * Shows LNG stations in three swipeable tabs and routes search, sort and add-station actions to
 * them. Two tabs use C0_CommonLngStationListFragment, told apart by a boolean flag, and the third
 * is a favourites list. C0_LngListViewPagerAdapter creates and caches one fragment per tab. Every
 * action fetches the visible one back through pagerAdapter.getItem with the pager's current index,
 * changes its keyword or sorting, then calls clearListAndRequestNew to reload it. The sort choices
 * live in a popup built by showSortByDialog; its options report back to this activity's onClick,
 * which closes the popup through the shared dialog field.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.fragment.C0_AbstractLngStationListFragment;
import com.gardevo.lngshop.fragment.C0_CommonLngStationListFragment;
import com.gardevo.lngshop.fragment.C0_FavouriteLngStationListFragment;

public class C0_LngStationListActivity extends AbstractLngShopActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Initial sort order handed to each fragment when the adapter creates it. Being static, it is
     * shared by every instance of this activity. Choosing a sort in the popup changes only the
     * visible fragment, never this field.
     */
    public static LngStationsAccessor.LNG_SEARCH_SORT_OPTION sorting
            = LngStationsAccessor.LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE;

    private ViewPager viewPager;

    private TabLayout mTabLayout;

    private C0_LngListViewPagerAdapter pagerAdapter;

    private TextView stationAddNew;

    private TextView back;

    private EditText editTextSearch;

    private ImageView sortByImage;

    @Override
    protected int getContentViewId() {
        return R.layout.c0_lng_station_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pagerAdapter = new C0_LngListViewPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.lng_list_viewpager);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page attached whichever one is visible, so
        // each tab keeps its loaded list while the user swipes.
        viewPager.setOffscreenPageLimit(2);

        mTabLayout = (TabLayout) findViewById(R.id.lng_list_tab);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        stationAddNew = (TextView) findViewById(R.id.lng_list_add_new_lng);
        stationAddNew.setOnClickListener(this);

        back = (TextView) findViewById(R.id.lng_list_back);
        back.setOnClickListener(this);

        editTextSearch = (EditText) findViewById(R.id.c0_lng_list_search);
        editTextSearch.setOnEditorActionListener(this);

        sortByImage = (ImageView) findViewById(R.id.lng_list_sort_by_image);
        sortByImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lng_list_back:
                finish();
                break;

            case R.id.lng_list_sort_by_image :
                showSortByDialog();
                break;


            case R.id.lng_list_add_new_lng:
                // Adding a station requires login; without it the login prompt is shown and the
                // create screen is not opened.
                if (!lngShopSharedPreferencesAccessor.hasLogin()) {
                    lngShopSharedPreferencesAccessor.showHasLoginDialog();
                    return;
                }

                Intent intent = new Intent(this, C0_LngStationCreateActivity.class);
                startActivity(intent);
                break;

            // The three sort cases differ only in the option applied, and each reloads only the
            // visible tab. For example, choosing price on the favourites tab (index 2) reorders
            // that list alone. dialog is set here because these ids exist only in the popup layout
            // wired up by showSortByDialog.
            case R.id.dialog_sort_by_distance :
                int distanceIndex = viewPager.getCurrentItem();
                C0_AbstractLngStationListFragment distanceFragment =
                        (C0_AbstractLngStationListFragment) pagerAdapter.getItem(distanceIndex);
                distanceFragment.setCurrentSorting(LngStationsAccessor.LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE);
                distanceFragment.clearListAndRequestNew();
                dialog.dismiss();
                break;

            case R.id.dialog_sort_by_grade :
                int gradeIndex = viewPager.getCurrentItem();
                C0_AbstractLngStationListFragment gradeFragment =
                        (C0_AbstractLngStationListFragment) pagerAdapter.getItem(gradeIndex);
                gradeFragment.setCurrentSorting(LngStationsAccessor.LNG_SEARCH_SORT_OPTION.SORT_BY_GRADE);
                gradeFragment.clearListAndRequestNew();
                dialog.dismiss();
                break;

            case R.id.dialog_sort_by_price :
                int priceIndex = viewPager.getCurrentItem();
                C0_AbstractLngStationListFragment priceFragment =
                        (C0_AbstractLngStationListFragment) pagerAdapter.getItem(priceIndex);
                priceFragment.setCurrentSorting(LngStationsAccessor.LNG_SEARCH_SORT_OPTION.SORT_BY_PRICE);
                priceFragment.clearListAndRequestNew();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Holds the most recently shown sort popup so onClick can dismiss it; each call to
     * showSortByDialog replaces it with a new dialog.
     */
    private AlertDialog dialog;

    private void showSortByDialog() {
        dialog = new AlertDialog.Builder(this, R.style.app_common_dialog).create();
        // show runs before the custom layout is installed because an AlertDialog builds its own
        // content when first shown, which would replace a view set earlier. The option views can
        // only be found after setContentView.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_sort_by);
        TextView distance = (TextView) dialog.findViewById(R.id.dialog_sort_by_distance);
        distance.setOnClickListener(this);
        TextView price = (TextView) dialog.findViewById(R.id.dialog_sort_by_price);
        price.setOnClickListener(this);
        TextView grade = (TextView) dialog.findViewById(R.id.dialog_sort_by_grade);
        grade.setOnClickListener(this);

        // The popup wraps its content and does not dim the screen behind it, so it reads as a
        // dropdown over the list.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With TOP|RIGHT gravity, x is measured inward from the right edge and y down from the
        // top, so the popup sits 50 by 142 pixels in from the top-right corner.
        wmlp.gravity = Gravity.TOP|Gravity.RIGHT;
        wmlp.x = 50;   //x position
        wmlp.y = 142 ;   //y position
        window.setAttributes(wmlp);
    }

    /**
     *
     * @param v The view the action has been dispatched to.
     * @param actionId The type of action being requested.
     * @param event The key event if this action was invoked by an enter key
     *        press,
     *        null if it was invoked by some other mechanism.
     *
     * @return true if the search action was handled
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //搜索功能
        boolean handled = false;
        // Only the keyboard's search action is consumed; returning false for any other action lets
        // the default editor handling proceed.
        if ( actionId == EditorInfo.IME_ACTION_SEARCH){
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the window token of whichever view currently has
            // focus.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);


            int index = viewPager.getCurrentItem();
            C0_AbstractLngStationListFragment fragment =
                    (C0_AbstractLngStationListFragment) pagerAdapter.getItem(index);
            // The keyword goes only to the visible tab, so the other tabs keep their own keyword
            // and list until searched themselves.
            fragment.setKeyword(v.getText().toString());
            fragment.clearListAndRequestNew();

            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Maps pager positions 0 to 2 onto the list fragments and their titles. getCount follows the
     * title array, and the fragments array also has three slots, so a new title needs a matching
     * slot.
     */
    public class C0_LngListViewPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitles = new String[] { "加盟", "全部", "我的收藏" };

        /**
         * Fragments are created on first request and cached here, so getItem keeps returning the
         * same instance that the activity casts and updates. instantiateItem puts the fragments
         * the framework restores after a recreation here too, as it does not ask getItem for them.
         */
        private C0_AbstractLngStationListFragment[] fragments = new C0_AbstractLngStationListFragment[] { null, null, null};

        public C0_LngListViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Creates a fragment only on first request; later calls return the cached instance, so
            // the casts in onClick and onEditorAction change the fragment actually shown.
            // Positions 0 and 1 both build the common list, differing only in the boolean passed
            // to newInstance; any other position builds the favourites list. All of them start
            // with the current static sorting.
            if (fragments[position] == null) {
                if (position == 0) {

                    fragments[position] = C0_CommonLngStationListFragment.newInstance(
                            sorting, true);

                } else if (position == 1) {

                    fragments[position] = C0_CommonLngStationListFragment.newInstance(
                            sorting, false);

                } else {

                    fragments[position] = C0_FavouriteLngStationListFragment.newInstance(sorting);
                }
            }

            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            fragments[position] = (C0_AbstractLngStationListFragment) super.instantiateItem(container, position);
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Three titles, so three tabs.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}

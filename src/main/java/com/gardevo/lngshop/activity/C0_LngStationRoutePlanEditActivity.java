/*
 * Lets the user search LNG stations by keyword in a paged list, pick one as the destination and
 * open the route view from the current location to it. onCreate asks for page 1 through the
 * accessor, and onMessageResponse appends the rows of each query reply to the adapter. The search
 * button and the keyboard search action rerun the query with the typed text, while scrolling to
 * the last row asks for the next page with the same keyword and sorting. targetStation is set
 * through setTargetStation and cleared by any text edit or new search; the search button opens the
 * route only while it is set. Location updates are listened to only between onResume and onPause.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.adapter.C0_LngStationRouteEditStationSelectionAdapter;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationListResponse;
import com.gardevo.lngshop.map.LocationManager;
import com.gardevo.lngshop.model.LngServiceOfStation;

public class C0_LngStationRoutePlanEditActivity extends AbstractLngShopActivity implements View.OnClickListener, TextView.OnEditorActionListener, BDLocationListener {
    private TextView                                           textStart;
    private EditText                                           textTargetStation;
    /**
     * Chosen destination; while null the search button searches instead of planning a route.
     */
    private LngServiceOfStation                                targetStation;
    private RecyclerView                                       mRecyclerView;
    private C0_LngStationRouteEditStationSelectionAdapter      adapter;
    private LngStationsAccessor                                lngStationsAccessor;
    private LinearLayoutManager                                mLinearLayoutManager;
    /**
     * Written by onScrolled and read by the idle check, so it holds the position from the last
     * scroll movement.
     */
    private int lastVisibleItem;
    /**
     * Created while the activity is built, so posted page loads run on that same thread.
     */
    private Handler                                            handler          = new Handler();
    /**
     * Text of the last search, empty at start; loadMore reuses it so later pages keep the same
     * filter.
     */
    private String keyword = "";
    /**
     * One-based page number of the last page requested.
     */
    private int currentPage = 1;
    private LngStationsAccessor.LNG_SEARCH_SORT_OPTION currentSorting = LngStationsAccessor.LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE;

    @Override
    protected int getContentViewId() {
        return R.layout.c0_lng_station_route_edit_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lngStationsAccessor = new LngStationsAccessor(this);

        // initView must run first, since it creates the adapter that clearListAndRequestNew uses.
        initView();
        clearListAndRequestNew();
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.lng_path_back);
        back.setOnClickListener(this);
        TextView search = (TextView) findViewById(R.id.lng_path_search);
        search.setOnClickListener(this);

        textStart = (TextView) findViewById(R.id.c0_lng_path_planning_current_position);
        // Without a fix yet the label is filled by onReceiveLocation once one arrives.
        if (LocationManager.getInstance().getLocation() != null) {
            textStart.setText(LocationManager.getInstance().getLocation().name+"(当前位置)");
        }

        textTargetStation = (EditText) findViewById(R.id.c0_lng_path_planning_lng_station_name);
        textTargetStation.setOnEditorActionListener(this);
        textTargetStation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the text drops the chosen station, so the button goes back to
                // searching until a station is set again.
                targetStation = null;
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.c0_lng_path_planning_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(mScrollListener);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new C0_LngStationRouteEditStationSelectionAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    // Loads the next page once the list comes to rest at its last item
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires when scrolling stops on the final row: with 20 items and lastVisibleItem 19,
            // 19 + 1 equals 20 and the next page is loaded.
            if (newState==RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 1 == adapter.getItemCount()){
                    // Posting, even with zero delay, runs the page bump and request after this
                    // scroll callback has returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page number is raised before the request, so loadMore asks for
                            // the page after the last one asked for.
                            currentPage++;
                            loadMore();
                        }
                    },0);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // findLastVisibleItemPosition gives -1 when nothing is visible, which never matches
            // the item count test above.
            lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Requests currentPage with the stored keyword and sorting, after the loading indicator is
     * shown.
     */
    private void loadMore(){
        adapter.showLoading();
        lngStationsAccessor.getLngServiceList(this, currentSorting,currentPage,null,keyword);
    }

    private void clearListAndRequestNew(){
        // Rows, the page count and the chosen station are cleared before page 1 is requested, so
        // the results for a new keyword replace the old ones and load more from page 2.
        adapter.clearData();
        adapter.showLoading();
        targetStation = null;
        currentPage = 1;
        lngStationsAccessor.getLngServiceList(this, currentSorting,1,null,keyword);
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);
        // Replies from other endpoints go only to the base class.
        if (responseObj.urlEndWith("/StationService/Query")) {
            LngServiceOfStationListResponse response = (LngServiceOfStationListResponse) responseObj;
            if (response.isSuccessful()) {
                // Rows are appended, so each new page follows the rows already shown.
                adapter.addDataAndStopShowLoading(response.lngServices);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lng_path_back:
                finish();
                break;
            case R.id.lng_path_search:
                // With no station chosen the button searches the typed text; once one is set it
                // opens the route.
                if (targetStation==null) {
                    closeImeAndSearch();
                } else {
                    startPlan();
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from the station box is consumed; returning false leaves every
        // other action to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getId()==R.id.c0_lng_path_planning_lng_station_name) {
            closeImeAndSearch();
            return true;
        }
        return false;
    }


    public TextView getTextTargetStation() {
        return textTargetStation;
    }

    public void setTargetStation(LngServiceOfStation targetStation) {
        this.targetStation = targetStation;
    }

    public void startPlan(){
        // Both the current location and a destination are needed; either one missing shows a long
        // toast and stops.
        if (LocationManager.getInstance().getLocation()==null) {
            showToast(true,"无法获取您当前的位置，无法进行路线规划",Toast.LENGTH_LONG);
            return;
        }
        if (targetStation==null) {
            showToast(true,"终点未设置，无法进行路线规划",Toast.LENGTH_LONG);
            return;
        }

        // The route view gets the current location as start and the station's location and name as
        // end.
        C0_LngStationRoutePlanViewActivity.startActivityWithStartAndEndNode(this, LocationManager.getInstance().getLocation(), targetStation.location,targetStation.name);
    }

    private void closeImeAndSearch(){
        InputMethodManager imm =  (InputMethodManager) textTargetStation.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The keyword is read after the keyboard is hidden and stored, so later page loads reuse
        // it.
        keyword = textTargetStation.getText().toString();
        clearListAndRequestNew();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no location updates reach a paused screen.
        LocationManager.getInstance().removeLocationListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager.getInstance().addLocationListener(this);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The label uses the name of LocationManager's current location, not the passed
        // BDLocation.
        textStart.setText(LocationManager.getInstance().getLocation().name+"(当前位置)");
    }
}

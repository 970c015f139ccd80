/*
 * Shows a list of gas stations that loads page by page. It can show every station or only alliance
 * ones, as chosen when it is created. The first page loads when the fragment is both prepared and
 * visible; pull-to-refresh reloads from page 1. Scrolling to the last row asks for the next page.
 * currentPage, isLoading and the adapter are state shared by the scroll listener, the reload
 * method and onMessageResponse, which either creates the adapter or adds rows to it. The search
 * request is sent with the current sorting, page, keyword and alliance flag.
 */
package com.gardevo.lngshop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.activity.AbstractLngShopActivity;
import com.gardevo.lngshop.adapter.C0_LngStationLeagueOrAllListAdapter;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationListResponse;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

/***
 * 加气站列表。
 */
public class C0_CommonLngStationListFragment extends C0_AbstractLngStationListFragment implements View.OnClickListener, IBusinessMessageCallback
{
    /**
     * The key is used both to write the fragment arguments and to read them back.
     */
    protected static final String TAG_IS_ALIGNED = "TAG_IS_ALIGNED";
    /**
     * Set on every scroll event and checked when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Starts at 1. Reset to 1 on a reload, raised by one before each next-page request, and
     * lowered again if that page fails.
     */
    private int currentPage = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView          mE0EmptyView;
    private TextView           mEmptyView;
    private RecyclerView       mRecyclerView;
    private View               rootView;
    private LinearLayoutManager mLinearLayoutManager;
    private C0_LngStationLeagueOrAllListAdapter lngStationLeagueOrAllListAdapter;
    /**
     * Set only once the views and accessor exist, so lazyLoad does nothing before that point.
     */
    private boolean            isPrepared;
    private LngStationsAccessor lngStationsAccessor;
    /**
     * Replaced in onCreateView by the value in the arguments.
     */
    private boolean isAligned = false;

    /***
     * 创建实例。
     *
     * @param sorting
     *         排序准则，如果是null，则取默认值。@see {@link LngStationsAccessor.LNG_SEARCH_SORT_OPTION#SORT_BY_DISTANCE}。
     * @param isAligned
     *         true:联盟信息， false：全部加气站。
     *
     * @return A C0_CommonLngStationListFragment.
     */
    public final static C0_CommonLngStationListFragment newInstance(LngStationsAccessor.LNG_SEARCH_SORT_OPTION sorting, boolean isAligned)
    {
        // Sorting and the alliance flag travel in the arguments, which Android restores when it
        // recreates the fragment.
        C0_CommonLngStationListFragment fragment = new C0_CommonLngStationListFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable("TAG_SORTING", sorting);
        bdl.putBoolean(TAG_IS_ALIGNED, isAligned);
        fragment.setArguments(bdl);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_lngstation_league_or_all, container, false);
        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        mE0EmptyView = (ImageView) rootView.findViewById(R.id.c14_empty_view);
        mE0EmptyView.setOnClickListener(this);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.lng_station_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.lng_station_refresher);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        // Converts 24dp to pixels for the spinner's end offset; at a density of 2.0 that is 48
        // pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRecyclerView.addOnScrollListener(mScrollListener);
        // 设置固定大小
        mRecyclerView.setHasFixedSize(true);
        // 创建线性布局
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // 给RecyclerView设置布局管理器
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // 设置增加或删除条目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        currentSorting = (LngStationsAccessor.LNG_SEARCH_SORT_OPTION) getArguments().getSerializable("TAG_SORTING");
        // If no sorting was passed, the list is sorted by distance.
        currentSorting = currentSorting == null ? LngStationsAccessor.LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE : currentSorting;
        isAligned = getArguments().getBoolean(TAG_IS_ALIGNED, false);

        lngStationsAccessor = new LngStationsAccessor(getActivity());
        // Must be set before lazyLoad; if the fragment is not yet visible, nothing is requested
        // here.
        isPrepared = true;

        lazyLoad();

        return rootView;
    }

    private void loadMore()
    {
        // Asks for whatever currentPage holds, so the caller must raise it first.
        lngStationsAccessor.getLngServiceListV2(this, currentSorting, currentPage, null, keyword, "", false, isAligned);
    }

    /***
     * 下拉刷新和上拉加载。
     */
    private Handler handler = new Handler();
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Posting with zero delay runs the reload after the current callback returns, not
            // inside it.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    clearListAndRequestNew();
                }
            }, /* DELAY */ 0L);
        }
    };

    boolean isLoading;
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            // The next page loads only when scrolling stops with the last row visible. Positions
            // are 0-based, so with 20 rows lastVisibleItem must be 19. Before a first successful
            // load there is no adapter and nothing to page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lngStationLeagueOrAllListAdapter != null
                    && lastVisibleItem + 1 == lngStationLeagueOrAllListAdapter.getItemCount())
            {
                // No next page is asked for while a pull-to-refresh reload is still in progress.
                boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                if (isRefreshing)
                {
                    lngStationLeagueOrAllListAdapter.notifyItemRemoved(lngStationLeagueOrAllListAdapter.getItemCount());
                }
                else if (!isLoading)
                {
                    // Blocks a second post, and a second page, until the response arrives or
                    // the list is reloaded.
                    isLoading = true;
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The page rises inside the posted task, just before the request;
                            // onMessageResponse lowers it again if the request fails.
                            currentPage ++;
                            loadMore();
                        }
                    }, /* DELAY */ 0L);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // The 0-based position of the last row on screen; onScrollStateChanged compares it
            // with the row count.
            lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.c14_empty_view:
                // Tapping the empty-state image reloads the list from page 1.
                clearListAndRequestNew();
                break;

        }
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj)
    {
        // Every reply goes to the host activity first, which handles the parts common to all
        // screens.
        if (getActivity() instanceof AbstractLngShopActivity)
        {
            ((AbstractLngShopActivity) getActivity()).onMessageResponse(responseObj);
        }

        // Only search replies change this list.
        if (responseObj.urlEndWith("/StationService/Search"))
        {
            // The cast happens before the success check, so a failed search reply must still have
            // this type.
            LngServiceOfStationListResponse stationListResponse = (LngServiceOfStationListResponse) responseObj;
            // Every response ends the pull-to-refresh spinner and lets the next page load.
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            // A failed search shows the empty hint but leaves any rows already loaded; a failed
            // next page is asked for again.
            if (!responseObj.isSuccessful())
            {
                if (currentPage > 1)
                {
                    // For example, if page 3 fails, currentPage goes back to 2 and the next scroll
                    // to the end asks for page 3 again. Page 1 never goes below 1.
                    currentPage --;
                }
                mEmptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                mEmptyView.setVisibility(View.GONE);

                if (lngStationLeagueOrAllListAdapter == null)
                {
                    // Only the first successful reply creates the adapter. Later replies add rows
                    // to its list, including the first page after a reload, which is added to the
                    // list that was just emptied.
                    lngStationLeagueOrAllListAdapter = new C0_LngStationLeagueOrAllListAdapter(getContext(), stationListResponse.lngServices);
                    mRecyclerView.setAdapter(lngStationLeagueOrAllListAdapter);
                }
                else
                {
                    lngStationLeagueOrAllListAdapter.lngServiceOfStations.addAll(stationListResponse.lngServices);
                    lngStationLeagueOrAllListAdapter.notifyDataSetChanged();
                    lngStationLeagueOrAllListAdapter.notifyItemRemoved(lngStationLeagueOrAllListAdapter.getItemCount());
                }

                // Checked after the new rows are merged: an empty list shows the hint in place of
                // the list.
                if (lngStationLeagueOrAllListAdapter.lngServiceOfStations.size() == 0)
                {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                else
                {
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void clearListAndRequestNew()
    {
        // Clears the list in place, so the adapter and its list object stay and the next page 1
        // reply refills them.
        if (lngStationLeagueOrAllListAdapter != null && lngStationLeagueOrAllListAdapter.lngServiceOfStations != null)
        {
            lngStationLeagueOrAllListAdapter.lngServiceOfStations.clear();
            lngStationLeagueOrAllListAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        // Cleared so that a page request that never returned cannot block paging after a reload.
        isLoading = false;
        lngStationsAccessor.getLngServiceListV2(this, currentSorting, currentPage, null, keyword, "", false, isAligned);
    }

    @Override
    protected void lazyLoad()
    {
        // isVisible comes from the parent class; loading needs both flags, so an unprepared or
        // hidden fragment sends no request.
        if (!isPrepared || !isVisible)
        {
            return;
        }
        clearListAndRequestNew();
    }
}

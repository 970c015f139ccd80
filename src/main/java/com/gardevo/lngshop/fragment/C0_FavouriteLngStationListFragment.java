/*
 * Shows the user's favourite LNG stations in a vertical list, fetching them through
 * LngStationsAccessor and rendering each reply in a RecyclerView adapter. The sort option comes
 * from the fragment arguments, while keyword and isVisible come from the parent class. Every load
 * goes through clearListAndRequestNew, which empties the adapter and asks for page 1. The
 * asynchronous reply in onMessageResponse then either builds the adapter or appends into its
 * emptied list. Loads start once the view exists and the page is visible, on every resume, and
 * when the empty-state image is tapped.
 */
package com.gardevo.lngshop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.activity.AbstractLngShopActivity;
import com.gardevo.lngshop.adapter.C0_LngStationFavouriteListAdapter;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationListResponse;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

public class C0_FavouriteLngStationListFragment extends C0_AbstractLngStationListFragment implements IBusinessMessageCallback, View.OnClickListener {
    private View rootView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private LngStationsAccessor mLngStationsAccessor;
    private C0_LngStationFavouriteListAdapter lngStationFavouriteListAdapter;
    private TextView mEmptyView;
    private ImageView mE0EmptyView;
    private int currentPage = 1;
    /**
     * Set only at the end of onCreateView, so lazyLoad never requests data before the views and
     * the accessor it relies on exist.
     */
    private boolean isPrepared;
    /**
     * Stores the sort option as a serializable argument under "TAG_SORTING", the key that
     * onCreateView reads back.
     */
    public static final C0_FavouriteLngStationListFragment newInstance(LngStationsAccessor.LNG_SEARCH_SORT_OPTION sorting) {
        C0_FavouriteLngStationListFragment fragment = new C0_FavouriteLngStationListFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable("TAG_SORTING", sorting);
        fragment.setArguments(bdl);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lngstation_favourite, container, false);

        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        mE0EmptyView = (ImageView) rootView.findViewById(R.id.c14_empty_view);
        mE0EmptyView.setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.lng_favourite_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        currentSorting = (LngStationsAccessor.LNG_SEARCH_SORT_OPTION) getArguments().getSerializable("TAG_SORTING");
        // A missing sort option falls back to sorting by distance.
        currentSorting = currentSorting == null ? LngStationsAccessor.LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE : currentSorting;

        mLngStationsAccessor = new LngStationsAccessor(getActivity());

        // Raised just before lazyLoad so its readiness check can pass now that the views and
        // accessor are in place.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        // The host activity sees every response first for its own handling, before this fragment
        // filters for the favourites endpoint.
        if (getActivity() instanceof AbstractLngShopActivity) {
            ((AbstractLngShopActivity) getActivity()).onMessageResponse(responseObj);
        }

        // Responses from any other endpoint are left to the activity alone.
        if (responseObj.urlEndWith("/StationService/QueryFavs")) {
            LngServiceOfStationListResponse response = (LngServiceOfStationListResponse) responseObj;
            if (!responseObj.isSuccessful()) {
                // On failure only the empty text is shown, and the list keeps whatever it held.
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                // The first successful reply builds the adapter. Later replies append into its
                // list, which clearListAndRequestNew has just emptied, so each reply replaces the
                // shown favourites rather than adding a further page.
                if (lngStationFavouriteListAdapter == null) {
                    lngStationFavouriteListAdapter = new C0_LngStationFavouriteListAdapter(getContext(), response.lngServices);
                    mRecyclerView.setAdapter(lngStationFavouriteListAdapter);
                } else {
                    lngStationFavouriteListAdapter.lngServiceOfStations.addAll(response.lngServices);
                    lngStationFavouriteListAdapter.notifyDataSetChanged();
                }

                // Visibility follows the adapter's list size: an empty favourites list hides the
                // RecyclerView and shows the empty text.
                if (lngStationFavouriteListAdapter.lngServiceOfStations.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void clearListAndRequestNew() {
        // The adapter is null until the first successful reply. Clearing it before the request
        // means old favourites are not shown while the reply is pending.
        if (lngStationFavouriteListAdapter != null) {
            if (lngStationFavouriteListAdapter.lngServiceOfStations != null)
                lngStationFavouriteListAdapter.lngServiceOfStations.clear();
            lngStationFavouriteListAdapter.notifyDataSetChanged();
        }

        // Always asks for page 1 with the current sorting and keyword; the reply arrives in
        // onMessageResponse through this callback.
        mLngStationsAccessor.getAllFavourite(this, currentSorting, 1, null, keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-state image works as a retry button.
            case R.id.c14_empty_view:
                clearListAndRequestNew();
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            LngShopSharedPreferencesAccessor sp = new LngShopSharedPreferencesAccessor(getActivity());
            // A logged-out user gets the login dialog, but the request still goes out.
            if(!sp.hasLogin()) {
                sp.showHasLoginDialog();
            }
            clearListAndRequestNew();
        }
    }

    public void onResume() {
        // Reloads on every resume so favourites changed elsewhere show up. The accessor exists by
        // now because onCreateView runs before onResume.
        clearListAndRequestNew();
        super.onResume();
    }

}

package com.gardevo.lngshop.fragment;

import android.support.v4.app.Fragment;

import com.gardevo.lngshop.access.LngStationsAccessor;

/**
 * Base of the station list tabs. A tab loads lazily: lazyLoad runs whenever the tab becomes
 * visible to the user, and the subclass loads once its view is also prepared.
 */
public abstract class C0_AbstractLngStationListFragment extends Fragment {
    protected LngStationsAccessor.LNG_SEARCH_SORT_OPTION currentSorting;
    protected String keyword = "";
    /**
     * Whether the tab is currently shown to the user (set from setUserVisibleHint).
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible) {
            lazyLoad();
        }
    }

    public void setCurrentSorting(LngStationsAccessor.LNG_SEARCH_SORT_OPTION sorting) {
        currentSorting = sorting;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Empties the list and requests the first page with the current sorting and keyword.
     */
    public abstract void clearListAndRequestNew();

    protected abstract void lazyLoad();
}

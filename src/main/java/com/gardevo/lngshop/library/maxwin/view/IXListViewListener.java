/*
 * Callbacks for pull-to-refresh and load-more requests, each given an integer id.
 */
package com.gardevo.lngshop.library.maxwin.view;

public interface IXListViewListener {
    public void onRefresh(int id);

    public void onLoadMore(int id);
}

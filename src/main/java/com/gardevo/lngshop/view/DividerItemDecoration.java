package com.gardevo.lngshop.view;

import android.content.Context;

/**
 * Divider between RecyclerView rows; the support library's decoration does the drawing.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

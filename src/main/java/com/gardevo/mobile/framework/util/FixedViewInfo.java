/*
 * Plain holder pairing a view with a data object and a selectable flag.
 */
package com.gardevo.mobile.framework.util;

import android.view.View;

public class FixedViewInfo {
    public View view;
    public Object data;
    public boolean isSelectable;
}

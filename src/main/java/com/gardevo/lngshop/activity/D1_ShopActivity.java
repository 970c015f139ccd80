package com.gardevo.lngshop.activity;

import com.gardevo.lngshop.R;

/**
 * Home tile screen: a titled page with the default toolbar.
 */
public class D1_ShopActivity extends AbstractLngShopActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.d1_activity_titled_page;
    }
}

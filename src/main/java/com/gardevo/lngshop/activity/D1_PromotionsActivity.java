package com.gardevo.lngshop.activity;

import android.os.Bundle;

import com.gardevo.lngshop.R;

/**
 * Home tile screen: a titled page with the default toolbar.
 */
public class D1_PromotionsActivity extends AbstractLngShopActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.d1_activity_titled_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.d1_promotions_title);
    }
}

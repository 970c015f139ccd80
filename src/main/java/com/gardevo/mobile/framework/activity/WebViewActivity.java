package com.gardevo.mobile.framework.activity;

import android.os.Bundle;

import com.gardevo.lngshop.activity.C0_LngStationRoadMessageDetailActivity;

/**
 * Shows the page of the "weburl" extra. The traffic message page screen does the same job, so
 * this screen is that one, fed with the url under the key it reads.
 */
public class WebViewActivity extends C0_LngStationRoadMessageDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(C0_LngStationRoadMessageDetailActivity.class.getSimpleName(),
                getIntent().getStringExtra("weburl"));
        super.onCreate(savedInstanceState);
    }
}

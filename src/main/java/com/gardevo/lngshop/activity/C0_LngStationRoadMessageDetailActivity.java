/*
 * Shows a traffic-news page in a WebView with a progress bar that disappears once loading
 * finishes. startThisViewUrl passes the page address as a string extra keyed by this class's
 * simple name. onCreate loads it, falling back to a fixed default address when the extra is
 * missing or empty. A WebChromeClient reports load progress so the bar can be hidden.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.mobile.framework.util.StringUtils;

public class C0_LngStationRoadMessageDetailActivity extends AbstractLngShopActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private WebSettings settings;
    private String url;

    public static void startThisViewUrl(Context context, String url) {
        Intent intent = new Intent(context, C0_LngStationRoadMessageDetailActivity.class);
        intent.putExtra(C0_LngStationRoadMessageDetailActivity.class.getSimpleName(), url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_c0__lng_station_road_message_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // The key must match the simple-name key used by startThisViewUrl, not the full class name
        // used by other screens.
        url = getIntent().getStringExtra(C0_LngStationRoadMessageDetailActivity.class.getSimpleName());
        if (StringUtils.isEmpty(url)) {
            url = "http://www.station-app.example/";
        }

        mWebView = (WebView) findViewById(R.id.c0_lng_station_road_message_detail_web_view);
        mProgressBar = (ProgressBar) findViewById(
                R.id.c0_lng_station_road_message_detail_progress_bar);
        // 参数为网址
        mWebView.loadUrl(url);

        settings = mWebView.getSettings();
        // JavaScript is enabled so the loaded page's scripts can run in this view.
        settings.setJavaScriptEnabled(true);

        // 为 webView 设置 WebChromeClient
        mWebView.setWebChromeClient(mWebChromeClient);

    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.lng_road_message_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This field is set when the activity object is built, so it exists before onCreate installs
     * it. mProgressBar is read only when a callback fires, after onCreate has assigned it.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient () {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress reaches 100 when a page finishes. The bar is only ever hidden here, never
            // shown again, so later navigation in the same view shows no progress.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };
}

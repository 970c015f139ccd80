/*
 * Shows a single message: the text passed in the "message_content" intent extra fills both the
 * title bar and the body, and the back icon closes the screen.
 */
package com.gardevo.lngshop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.mobile.framework.activity.BaseActivity;

public class B1_MessageDetailActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detial);

        mBack = (ImageView) findViewById(R.id.top_view_back);
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mContent = (TextView) findViewById(R.id.message_detail_content);

        // 设置"返回"
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置内容
        String content = getIntent().getStringExtra("message_content");

        mTitle.setText(content);
        mContent.setText(content);
    }
}

/*
 * Labels both ends of the planned route as latitude and longitude text when the navigation screen
 * opens.
 */
package com.gardevo.lngshop.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.gardevo.lngshop.R;

import java.util.List;
import java.util.Locale;

/**
 * 导航页面，显示导航的起点和终点
 * <br/>
 * 起点来自 extra "routePlanNode"，终点是导航引擎所规划路线的最后一个节点
 */
public class BaiduNaviBootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_navi_boot);

        BNRoutePlanNode start = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoutePlanNodes();
        // The route list from the navigation manager must not be empty here; with a single node,
        // the start and end come from different sources but the end is that one node.
        BNRoutePlanNode end = route.get(route.size() - 1);

        ((TextView) findViewById(R.id.baidu_navi_boot_start)).setText("起点：" + describe(start));
        ((TextView) findViewById(R.id.baidu_navi_boot_end)).setText("终点：" + describe(end));
    }

    // 纬度, 经度
    private static String describe(BNRoutePlanNode node) {
        // Locale.US keeps a dot as the decimal separator. With six places, 31.2304 and 121.4737
        // print as "31.230400, 121.473700".
        return String.format(Locale.US, "%.6f, %.6f", node.getLatitude(), node.getLongitude());
    }
}

package com.gardevo.lngshop.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.D0_ListOrderActivity;
import org.junit.Test;

public class ScratchDebugTest extends AppTestBase {
    @Test
    public void debug() {
        long t0 = System.currentTimeMillis();
        signInAs(OPERATOR, OPERATOR_PASSWORD);
        D0_ListOrderActivity list = launch(D0_ListOrderActivity.class, null);
        System.out.println("T launch " + (System.currentTimeMillis() - t0));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.lng_order_list_view);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.lng_order_refresher);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        System.out.println("T loaded " + (System.currentTimeMillis() - t0));
        System.out.println("D refreshing=" + swipe.isRefreshing() + " canUp=" + rows.canScrollVertically(-1) + " h=" + swipe.getHeight() + " first=" + ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition() + " enabled=" + swipe.isEnabled());
        pullDown(swipe);
        System.out.println("D after pull refreshing=" + swipe.isRefreshing());
        System.out.println("T end " + (System.currentTimeMillis() - t0));
    }
}

/*
 * Checks the signed-in driver's message list, reached from the tools tab: the first page, the
 * unread count in the toolbar title, and marking a message read. It also opens a message that has
 * a url in the web view screen, checks that pulling down shows a message added to the gateway
 * state, and that scrolling to the end loads more. Rows are counted and found by subtracting the
 * list's header and footer views, so the indexes match the message order. A last test checks that
 * the detail screen shows the content passed in its intent, both as title and as body.
 */
package com.gardevo.lngshop.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;
import com.gardevo.lngshop.activity.B1_MessageActivity;
import com.gardevo.lngshop.activity.B1_MessageDetailActivity;
import com.gardevo.lngshop.library.maxwin.view.XListView;
import com.gardevo.mobile.framework.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job 26: the user's messages (list, unread count, read, open, pull to refresh, load more) and the message detail. */
public class MessageJobsTest extends AppTestBase {

    @Test
    public void messagesListReadOpenRefreshAndLoadMore() {
        signInAs(DRIVER, DRIVER_PASSWORD);
        B0_MainActivity main = launch(B0_MainActivity.class, null);
        main.findViewById(R.id.lng_main_button_tools).performClick();
        settle();
        main.findViewById(R.id.b3_tools_messages).performClick();
        B1_MessageActivity screen = launch(B1_MessageActivity.class, nextStarted(main));
        XListView list = (XListView) screen.findViewById(R.id.message_list_view);
        // The first page holds 10 messages, and the title counts 7 of them as unread.
        waitUntil(() -> rows(list) == 10);
        assertEquals("我的消息(7条未读)", toolbarTitle(screen));
        // The list footer is visible when more messages remain to load.
        assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
        assertEquals("沪渝高速武汉段今日大雾，请减速慢行。", text(row(list, 0), R.id.h0_message_item_content));

        // the third message (黄陂…) is unread and has no url: a tap only marks it read
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.h0_message_item_unread).getVisibility());
        // Position 3 is the adapter position of message index 2, one past it because of the list's
        // header view.
        list.performItemClick(row(list, 2), 3, 3);
        waitUntil(() -> row(list, 2).findViewById(R.id.h0_message_item_unread).getVisibility() == View.GONE);
        // Reading one message lowers the unread count in the title from 7 to 6.
        assertEquals("我的消息(6条未读)", toolbarTitle(screen));

        // the first has a url: the tap opens it
        list.performItemClick(row(list, 0), 1, 1);
        Intent web = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Removing the scheme and host leaves only the path and query, so the check holds whatever
        // address the gateway listens on.
        assertEquals("/CommService/TrafficPage?id=2", web.getStringExtra("weburl").replaceFirst("http://[^/]+", ""));

        // A copy of the first stored message, given id 15, a new date and new content, is added to
        // the gateway's messages.
        JsonObject news = gateway.state().getAsJsonArray("messages").get(0).getAsJsonObject().deepCopy();
        news.addProperty("id", 15);
        news.addProperty("created_at", "2016/06/01 08:00:00");
        news.addProperty("content", "新消息");
        gateway.state().getAsJsonArray("messages").add(news);
        // Dragging down from the top pulls the list to refresh; the added message must then be
        // first.
        drag(list, 10, 1010);
        waitUntil(() -> "新消息".equals(text(row(list, 0), R.id.h0_message_item_content)));

        // scrolling to the end loads the next page
        for (int i = 0; i < 3 && rows(list) == 10; i++) {
            drag(list, list.getHeight() - 10, 10);
        }
        // Loading the next page brings the list from 10 rows to 13.
        waitUntil(() -> rows(list) == 13);
    }

    @Test
    public void messageDetailShowsItsContent() {
        B1_MessageDetailActivity detail = launch(B1_MessageDetailActivity.class,
                new Intent(app, B1_MessageDetailActivity.class).putExtra("message_content", "积分商城已上线。"));
        assertEquals("积分商城已上线。", text(detail, R.id.top_view_title));
        assertEquals("积分商城已上线。", text(detail, R.id.message_detail_content));
    }

    private static String toolbarTitle(B1_MessageActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.lngshop_default_toolbar)).getTitle().toString();
    }

    private static int rows(XListView list) {
        // Counts the list's rows minus header and footer views, which gives the number of
        // messages.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view of the message at this index (the list shows its top). */
    private static View row(XListView list, int index) {
        // Child views cover only the visible rows: the child index is the message index plus the
        // header count minus the first visible position, so with one header and the list at the
        // top, index 2 maps to child 3.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }
}

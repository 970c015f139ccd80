/*
 * Shows the user's messages in a pull-to-refresh list and keeps the unread count in the title.
 * MessageListAccessor fetches the list and the unread count and marks messages as read. Every
 * reply lands in onMessageResponse, which stops the list's refresh and load-more indicators and
 * then branches on the end of the URL. The accessor's publicMessageList is the shared data: the
 * adapter is pointed at it after each non-empty query, and a read reply sets the matching entry's
 * is_read flag there. mMessageId carries the tapped message from the click through to the read
 * reply.
 */
package com.gardevo.lngshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.MessageListAccessor;
import com.gardevo.lngshop.adapter.H0_MessageAdapter;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.library.maxwin.view.IXListViewListener;
import com.gardevo.lngshop.library.maxwin.view.XListView;
import com.gardevo.lngshop.model.MESSAGE;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.activity.WebViewActivity;

/**
 * 显示用户消息
 */
public class B1_MessageActivity extends AbstractLngShopActivity implements IXListViewListener, IBusinessMessageCallback {
    private XListView listViewUserMessages;
    private H0_MessageAdapter userMessageAdapter;
    private MessageListAccessor messageListAccessor;
    /**
     * Id of the last tapped message, -1 until a tap; the Read reply uses it to find which entry to
     * mark.
     */
    private int mMessageId = -1;

    /*
   * 新消息数目
   */
    private int mUnreadMessageCount = 0;


    @Override
    protected int getContentViewId() {
        return R.layout.b1_message_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViewUserMessages = (XListView) findViewById(R.id.message_list_view);
        listViewUserMessages.setXListViewListener(this, 1);

        //加载更多功能
        listViewUserMessages.setPullLoadEnable(true);
        listViewUserMessages.setRefreshTime();

        messageListAccessor = new MessageListAccessor(this);
        messageListAccessor.getList(this);

        listViewUserMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                // List position 1 maps to index 0 of publicMessageList, because click positions
                // are offset by one from the data.
                MESSAGE msg = messageListAccessor.publicMessageList.get(position-1);
                mMessageId = msg.id;
                // Only unread messages (is_read 0) send a read request; the web page opens either
                // way when a URL is present.
                if (msg.is_read==0) {
                    messageListAccessor.read(mMessageId, B1_MessageActivity.this);
                }

                if (!"".equals(msg.url)) {
                    Intent intent = new Intent(B1_MessageActivity.this, WebViewActivity.class);
                    intent.putExtra("weburl", msg.url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }

            }
        });
    }

    @Override
    public void onResume() {

        // The unread count and the first page are both reloaded each time the screen comes back to
        // the front.
        messageListAccessor.getMessageUnreadCount(this);

        messageListAccessor.getList(this);

        super.onResume();
    }

    @Override
    public void onRefresh(int id) {
        messageListAccessor.getList(this);
    }

    @Override
    public void onLoadMore(int id) {
        messageListAccessor.getListMore(this);
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);

        // Both indicators are stopped for every reply, whatever its URL or outcome.
        listViewUserMessages.stopRefresh();
        listViewUserMessages.stopLoadMore();

        if (responseObj.urlEndWith("/MessageService/Query")) {
            // The list and its load-more footer are updated only for a non-empty result. An empty
            // or null list leaves the previous adapter showing.
            if (messageListAccessor.publicMessageList != null&&messageListAccessor.publicMessageList.size()>0) {
                updateAdapter();
            }
        } else if (responseObj.urlEndWith("/MessageService/Read")) {
            MESSAGE message = null;
            for (int i = 0; i < messageListAccessor.publicMessageList.size() ; i++) {
                // 获取当前阅读
                message = messageListAccessor.publicMessageList.get(i);
                if (message.id==mMessageId){
                    // The local count drops by one per confirmed read instead of being fetched
                    // again; for example, a title showing 3 unread shows 2 after one read reply.
                    mUnreadMessageCount--;
                    messageListAccessor.publicMessageList.get(i).is_read = 1; // 设置为已读
                    break;
                }
            }
            userMessageAdapter.publicList = messageListAccessor.publicMessageList;
            userMessageAdapter.notifyDataSetChanged();
            setMessageUnreadCount();
        } else if (responseObj.urlEndWith("/MessageService/QueryUnreadCount")) {
            mUnreadMessageCount = responseObj.count;
            setMessageUnreadCount();
        }
    }

    /**
     * 设置适配器
     */
    private void updateAdapter() {
        // Shows the load-more footer, then either creates the adapter on the first non-empty
        // result or points the existing one at the current list.
        listViewUserMessages.loadMoreShow();
        if (userMessageAdapter == null) {
            userMessageAdapter = new H0_MessageAdapter(this, messageListAccessor.publicMessageList, true);
            listViewUserMessages.setAdapter(userMessageAdapter);
        } else {
            userMessageAdapter.publicList = messageListAccessor.publicMessageList;
            userMessageAdapter.notifyDataSetChanged();
        }
    }

    private void setMessageUnreadCount() {
        setTitle(getString(R.string.b1_message_title_unread, mUnreadMessageCount));
    }
}

/*
 * Loads the signed-in user's messages through the JSON gateway into publicMessageList, which is
 * public so callers can read it directly. getList replaces the list with the first page and caches
 * that response as JSON in preferences under the session uid. getListMore appends the next page,
 * worked out from the list size, and loadCacheMsg refills the list from the cache. read marks one
 * message read and getMessageUnreadCount fetches the unread count; getList, getListMore and read
 * pass each response on to the caller's callback after their own handling, whether it succeeded or
 * not.
 */
package com.gardevo.lngshop.access;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.gardevo.lngshop.SESSION;
import com.gardevo.lngshop.access.helper.JsonGatewayAccessor;
import com.gardevo.lngshop.gateway.ApiInterface;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.admin.MessageListRequest;
import com.gardevo.lngshop.gateway.admin.MessageListResponse;
import com.gardevo.lngshop.gateway.admin.ReadMessageRequest;
import com.gardevo.lngshop.gateway.admin.UnreadMessageCountRequest;
import com.gardevo.lngshop.gateway.admin.UnreadMessageCountResponse;
import com.gardevo.lngshop.model.MESSAGE;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAccessor extends JsonGatewayAccessor {


    /**
     * Changed from inside response callbacks: getList and loadCacheMsg replace its contents,
     * getListMore appends, and its size decides the next page to fetch.
     */
    public ArrayList<MESSAGE> publicMessageList = new ArrayList<MESSAGE>();

    public MessageListAccessor(ContextWrapper contextWrapper) {
        super(contextWrapper);

    }

    /** 获得未读信息数*/

    public void getMessageUnreadCount(IBusinessMessageCallback callback) {
        UnreadMessageCountRequest request = new UnreadMessageCountRequest(ApiInterface.MESSAGE_UNREAD_COUNT);
        // The session sid and uid identify the user for the count.
        request.sid = SESSION.getInstance().sid;
        request.uid = SESSION.getInstance().uid;
        doAjaxRequest(Boolean.FALSE, request, UnreadMessageCountResponse.class, callback);
    }

    public void getList(IBusinessMessageCallback callback) {
            MessageListRequest request = new MessageListRequest(ApiInterface.MESSAGE_LIST);
            doAjaxRequest(Boolean.FALSE, request, MessageListResponse.class, new IBusinessMessageCallback() {
                @Override
                public void onMessageResponse(BaseGatewayResponseModel responseObj) {
                    MessageListResponse response = (MessageListResponse)responseObj;
                    // On success the list is replaced, not merged, and the raw response is cached
                    // so loadCacheMsg can restore this first page. A failed response leaves both
                    // the list and the cache as they were.
                    if(response.isSuccessful()){
                        publicMessageList.clear();
                        publicMessageList.addAll(response.messages);
                        try {
                            SharedPreferences.Editor editor
                                    = getSharedPreferences().edit();
                            // Keyed by uid so each user has a separate cached list. A JSON failure
                            // here is only printed, and the callback still runs.
                            editor.putString(SESSION.getInstance().uid,responseObj.toJson().toString());
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    callback.onMessageResponse(response);
                }
            });
    }


    /** 加载更多信息*/
    public void getListMore(final IBusinessMessageCallback callback) {
        MessageListRequest request = new MessageListRequest(ApiInterface.MESSAGE_LIST);
        request.uid = SESSION.getInstance().uid;
        request.sid = SESSION.getInstance().sid;
        // The next page is the number of pages already held plus one, with a partly filled page
        // rounded up. Example: 20 messages with page_size 10 gives ceil(2.0) + 1 = 3; 25 messages
        // gives ceil(2.5) + 1 = 4.
        request.page_number = (int)Math.ceil(publicMessageList.size()*1.0/request.page_size)+1;
        // The caller's callback runs on success and on failure. Only a successful result appends
        // to publicMessageList.
        doAjaxRequest(Boolean.FALSE, request, MessageListResponse.class, new IBusinessMessageCallback() {
            @Override
            public void onMessageResponse(BaseGatewayResponseModel responseObj) {
                MessageListResponse response = (MessageListResponse)responseObj;
                // Pages loaded here are appended in memory only; the cache keeps just the first
                // page from getList.
                if(response.succeed == 1){
                    publicMessageList.addAll(response.messages);
                }
                callback.onMessageResponse(response);
            }
        });
    }

    /**
     * Marks one message read on the server and hands the response to the caller, which marks its
     * row read. publicMessageList is left unchanged here.
     */
    public void read(int id, final IBusinessMessageCallback callback){
        ReadMessageRequest request = new ReadMessageRequest(ApiInterface.MESSAGE_READ);
        request.sid = SESSION.getInstance().sid;
        request.uid = SESSION.getInstance().uid;
        request.message_id = id;
        // The read reply is parsed as UnreadMessageCountResponse.
        doAjaxRequest(Boolean.FALSE, request, UnreadMessageCountResponse.class, new IBusinessMessageCallback() {
            @Override
            public void onMessageResponse(BaseGatewayResponseModel responseObj) {
                UnreadMessageCountResponse response = (UnreadMessageCountResponse)responseObj;
                if(response.succeed == 1){
                    MessageListResponse messageListResponse = new MessageListResponse();
                    messageListResponse.messages = publicMessageList;
                    messageListResponse.succeed = 1;
                }
                callback.onMessageResponse(response);
            }
        });
    }

    public void loadCacheMsg(){
        // The null default means nothing is cached for this uid, and the list is left as it is.
        String msg =  getSharedPreferences().getString(SESSION.getInstance().uid,null);
        if(msg != null){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                MessageListResponse messageListResponse = new MessageListResponse();
                messageListResponse.fromJson(jsonObject);
                // Only a cached response marked successful replaces the list; a parse error is
                // printed and leaves the list unchanged.
                if(messageListResponse.succeed == 1){
                    publicMessageList.clear();
                    publicMessageList.addAll(messageListResponse.messages);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}

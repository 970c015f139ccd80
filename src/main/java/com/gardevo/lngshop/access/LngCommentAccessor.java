/*
 * Each public method fills one request object from its arguments and passes it, with a response
 * class, to doAjaxRequest. Nothing is kept between calls. The response class decides how the reply
 * is parsed before the caller's callback receives it.
 */
package com.gardevo.lngshop.access;

import android.content.ContextWrapper;

import com.gardevo.lngshop.access.helper.JsonGatewayAccessor;
import com.gardevo.lngshop.gateway.ApiInterface;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.comment.LngCommentCommitRequest;
import com.gardevo.lngshop.gateway.comment.LngCommentRequest;
import com.gardevo.lngshop.gateway.comment.LngCommentResponse;
import com.gardevo.lngshop.gateway.comment.TrafficMessageRequest;
import com.gardevo.lngshop.gateway.comment.TrafficMessageResponse;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

/**
 * Station comments and traffic messages, each sent through doAjaxRequest with the caller's
 * callback.
 */
public class LngCommentAccessor extends JsonGatewayAccessor {

    public LngCommentAccessor(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    //获得加气站的评论
    public void getCommentOfStations(IBusinessMessageCallback callback, int pageNumber, int stationId) {
        LngCommentRequest request = new LngCommentRequest(ApiInterface.GET_LNG_COMMENT);
        request.station_id = stationId;
        request.page_number = pageNumber;
        // pageNumber is sent exactly as given and no page is remembered here, so the caller tracks
        // which page comes next.
        doAjaxRequest(Boolean.FALSE, request, LngCommentResponse.class, callback);
    }

    public void commitComment(IBusinessMessageCallback callback, int stationId, float stationEnvironment,
                              float serviceAttitude, float gasQuality, String comment) {
        // The three ratings go out as the floats passed in, with no range check here. Only success
        // or failure comes back, so the reply is parsed as the base response.
        LngCommentCommitRequest request = new LngCommentCommitRequest(ApiInterface.LNG_COMMENT_COMMIT_REQUEST);
        request.station_id = stationId;
        request.station_environment = stationEnvironment;
        request.service_attitude = serviceAttitude;
        request.gas_quality = gasQuality;
        request.comment = comment;
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    //获得地区的路况信息
    public void getTrafficInfos(IBusinessMessageCallback callback, String region) {
        // This request is the only one built without an ApiInterface constant, so its endpoint
        // must come from the request class itself.
        TrafficMessageRequest request = new TrafficMessageRequest();
        request.region = region;
        doAjaxRequest(Boolean.FALSE, request, TrafficMessageResponse.class, callback);
    }
}

/*
 * Sends the app's LNG station requests to the JSON gateway: station lists (plain, V2 and
 * favourites), one station's details, adding and removing favourites, creating a station and
 * reporting wrong station information. Each public method fills a request model for one
 * ApiInterface endpoint and hands it to the inherited doAjaxRequest, together with the response
 * class to parse into and the caller's callback, which receives the result; nothing is returned or
 * kept here. List requests take the device position from the LocationManager singleton unless one
 * is passed in, and default the page size to BaseGatewayRequestModel.PAGE_SIZE.
 */
package com.gardevo.lngshop.access;

import android.content.ContextWrapper;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.helper.JsonGatewayAccessor;
import com.gardevo.lngshop.gateway.ApiInterface;
import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.Error.InformationErrorsRequest;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationInfoResponse;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationListResponse;
import com.gardevo.lngshop.gateway.market.LngStationCreateRequest;
import com.gardevo.lngshop.gateway.market.LngStationIdSpecifiedRequest;
import com.gardevo.lngshop.gateway.market.LngStationListRequest;
import com.gardevo.lngshop.map.LocationManager;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

import java.io.Serializable;

public class LngStationsAccessor extends JsonGatewayAccessor{
    /**
     * Sort orders go to the server as their numeric code (1, 2 or 4); for example, SORT_BY_PRICE
     * is sent as sort_by = 2.
     */
    public enum LNG_SEARCH_SORT_OPTION implements Serializable{
        SORT_BY_DISTANCE                (1),
        SORT_BY_PRICE                   (2),
        SORT_BY_GRADE                   (4);

        /**
         * Read by this class only when building requests, through request.sort_by.
         */
        int code;

        LNG_SEARCH_SORT_OPTION(int code){
            this.code = code;
        }
    }

    public LngStationsAccessor(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }
    //获得天然气服务站列表
    public void getLngServiceList(IBusinessMessageCallback callback,
                                  LNG_SEARCH_SORT_OPTION sorting,
                                  Integer startPage, Integer pageSize, String keyword){
        LngStationListRequest request = new LngStationListRequest(ApiInterface.LNG_SERVICE_OF_STATION_LIST);
        // The location is null when no position is available.
        request.location = LocationManager.getInstance().getLocation();
        request.keyword = keyword;

        // A missing location only shows a long toast; the request is still sent without
        // coordinates.
        if(null == request.location){
            Toast.makeText(this.contextWrapper, R.string.message_location_unavailable_for_station_query, Toast.LENGTH_LONG).show();
        }
        if(null == sorting){
            sorting = LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE;
        }

        request.sort_by = sorting.code;
        request.page_number = startPage;
        // A null page size falls back to the default; startPage is passed through unchanged.
        request.page_size = pageSize == null ? BaseGatewayRequestModel.PAGE_SIZE : pageSize.intValue();
        doAjaxRequest(Boolean.FALSE, request, LngServiceOfStationListResponse.class, callback);
    }

    public void getLngServiceListV2(IBusinessMessageCallback callback, boolean is_aligned){

        // Shortcut for the first page of the nearest stations around the current position: default
        // page size, empty keyword and city, and is_located true.
        getLngServiceListV2(callback, LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE, BaseGatewayRequestModel.DEFAULT_FIRST_PAGE_NUMBER, BaseGatewayRequestModel.PAGE_SIZE, "", "", Boolean.TRUE, is_aligned);
    }

    public void getLngServiceListV2(IBusinessMessageCallback callback, LngLocation location, boolean is_aligned){

        // Same defaults, but searches around the given location instead of the current position.
        getLngServiceListV2(callback, location, LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE, BaseGatewayRequestModel.DEFAULT_FIRST_PAGE_NUMBER, BaseGatewayRequestModel.PAGE_SIZE, "", "", Boolean.TRUE, is_aligned);
    }

    public void getLngServiceListV2(IBusinessMessageCallback callback,
                                    LNG_SEARCH_SORT_OPTION sorting,
                                    Integer startPage, Integer pageSize, String keyword, String cityName, boolean is_located, boolean is_aligned){

        // Passing a null location makes the private overload fall back to LocationManager.
        getLngServiceListV2(callback, null, sorting, startPage, pageSize, keyword, cityName, is_located, is_aligned);
    }

    private void getLngServiceListV2(IBusinessMessageCallback callback,
                                   LngLocation location,
                                   LNG_SEARCH_SORT_OPTION sorting,
                                   Integer startPage, Integer pageSize, String keyword, String cityName, boolean is_located, boolean is_aligned){
        LngStationListRequest request = new LngStationListRequest(ApiInterface.LNG_SERVICE_OF_STATION_LIST_V2);
        // An explicit location wins. Only null falls back to the device position, and the toast
        // shows only when both are null.
        request.location = location != null ? location : LocationManager.getInstance().getLocation();

        request.is_aligned = is_aligned;

        if(null == request.location){
            Toast.makeText(this.contextWrapper, R.string.message_location_unavailable_for_station_query, Toast.LENGTH_LONG).show();
        }
        request.keyword = keyword;
        request.cityName = cityName;
        request.is_located = is_located;

        if(null == sorting){
            sorting = LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE;
        }

        request.sort_by = sorting.code;
        request.page_number = startPage;
        request.page_size = pageSize == null ? BaseGatewayRequestModel.PAGE_SIZE : pageSize.intValue();
        doAjaxRequest(Boolean.FALSE, request, LngServiceOfStationListResponse.class, callback);
    }

    //获得天然气服务站详细信息
    public void getLngService(IBusinessMessageCallback callback, int stationId){
        LngStationIdSpecifiedRequest request = new LngStationIdSpecifiedRequest(ApiInterface.LNG_SERVICE_OF_STATION_INFO);
        request.station_id = stationId;
        // The reply is parsed as LngServiceOfStationInfoResponse, a single station.
        doAjaxRequest(Boolean.FALSE, request, LngServiceOfStationInfoResponse.class, callback);
    }

    public void addToFavourite(IBusinessMessageCallback callback, int stationId) {
        LngStationIdSpecifiedRequest request = new LngStationIdSpecifiedRequest(ApiInterface.LNG_SERVICE_OF_STATION_ADD_FAVOURITE);
        request.station_id = stationId;
        // Only success or failure matters here, so the base response model is enough;
        // removeFromFavourite does the same against the remove endpoint.
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    public void removeFromFavourite(IBusinessMessageCallback callback, int stationId) {
        LngStationIdSpecifiedRequest request = new LngStationIdSpecifiedRequest(ApiInterface.LNG_SERVICE_OF_STATION_REMOVE_FAVOURITE);
        request.station_id = stationId;
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    public void getAllFavourite(IBusinessMessageCallback callback,
                                LNG_SEARCH_SORT_OPTION sorting,
                                Integer startPage, Integer pageSize, String keyword){
        LngStationListRequest request = new LngStationListRequest(ApiInterface.LNG_SERVICE_OF_STATION_LIST_FAVOURITE);
        request.location = LocationManager.getInstance().getLocation();
        request.keyword = keyword;

        //如果未取得坐标，则强制以价格排序
        if(null == sorting){
            sorting = LNG_SEARCH_SORT_OPTION.SORT_BY_DISTANCE;
        }

        // Price order is forced whenever there is no location, even if the caller asked for
        // distance or grade, and no toast is shown. Example: sorting SORT_BY_GRADE with no
        // position gives sort_by = 2.
        sorting = null == request.location ? LNG_SEARCH_SORT_OPTION.SORT_BY_PRICE : sorting;

        request.sort_by = sorting.code;
        request.page_number = startPage;
        request.page_size = pageSize == null ? BaseGatewayRequestModel.PAGE_SIZE : pageSize.intValue();
        doAjaxRequest(Boolean.FALSE, request, LngServiceOfStationListResponse.class, callback);
    }

    public void createLngStation(LngStationCreateRequest request, IBusinessMessageCallback callback) {
        // The endpoint is written into the caller's own request object before sending, so that
        // object keeps pointing at the create endpoint if it is reused.
        request.url = ApiInterface.LNG_SERVICE_OF_STATION_CREATE;
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    public void commitInformationErrors(IBusinessMessageCallback callback, int stationId,Integer error_type,
                                        String long_description,String province,String city,
                                        String district,String address,LngLocation location,
                                        String company,String phone,String mobile_phone,String unit_price) {
        // Builds the error report from the arguments; error_type is an Integer and is passed as
        // given, null included.
        InformationErrorsRequest request = new InformationErrorsRequest();
        request.location = LocationManager.getInstance().getLocation();
        request.id = stationId;
        request.error_type = error_type;
        request.long_description = long_description;
        request.province = province;
        request.city = city;
        request.district = district;
        request.address = address;
        request.location = location;
        request.company = company;
        request.phone = phone;
        request.mobile_Phone = mobile_phone;
        request.unit_price = unit_price;

        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);

    }

    public void commitInformationErrors(IBusinessMessageCallback callback,InformationErrorsRequest request) {
        // Sends a report the caller has already filled in; nothing is added here.
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

}

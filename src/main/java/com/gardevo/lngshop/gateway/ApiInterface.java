/*
 * Holds the relative endpoint paths of the server API as string constants. Each path starts with a
 * slash, and most are grouped by a leading service segment such as /UserService, /StationService,
 * /MessageService, /OrderService or /CommService. A request model passes one of these as the url
 * argument of BaseGatewayRequestModel's constructor, which stores it unchanged;
 * InformationErrorsRequest, for example, passes LNG_INFORMATION_ERROR. The class holds constants
 * only and has no behaviour.
 */
package com.gardevo.lngshop.gateway;

public class ApiInterface {
    public static final String USER_SIGNIN="/UserService/Login";
    public static final String USER_SIGN_OUT="/UserService/Logout";
    public static final String USER_SIGNUP="/UserService/Register";
    public static final String USER_SIGNUP_VERIFY_CODE_VERIFY="/UserService/CodeVerify";
    public static final String GENERATE_VERIFY_CODE="/UserService/GenerateCode";
    public static final String USER_RESET_PASSWORD="/UserService/UserSetPassword";
    public static final String USER_CHANGE_PASSWORD="/UserService/UserChangePassword";
    public static final String USER_CHANGE_PASSWORD_FOR_PAY="/UserService/UserChangePayPassword";
    public static final String GET_USER_BALANCE="/UserService/UserBalance";
    public static final String GET_USER_POINTS="/UserService/UserPoints";
    public static final String LNG_SERVICE_OF_STATION_ADD_FAVOURITE="/UserService/SaveUserFavorite";
    public static final String LNG_SERVICE_OF_STATION_REMOVE_FAVOURITE="/UserService/CancelUserFavorite";

    public static final String LNG_SERVICE_OF_STATION_LIST="/StationService/Query";
    /**
     * Besides Query, the station list has three separate lookups, Search, QueryByArea and
     * QueryByCity, each with its own path, so changing one constant leaves the others untouched.
     */
    public static final String LNG_SERVICE_OF_STATION_LIST_V2="/StationService/Search";
    public static final String LNG_SERVICE_OF_STATION_LIST_BY_BOUNDARY="/StationService/QueryByArea";
    public static final String LNG_SERVICE_OF_STATION_LIST_BY_CITY="/StationService/QueryByCity";
    //查询电站列表
    public static final String LNG_SERVICE_OF_STATION_CREATE="/StationService/StationMark";
    //图标标记
    public static final String LNG_SERVICE_OF_STATION_INFO="/StationService/QueryDetail";
    public static final String LNG_SERVICE_OF_STATION_LIST_FAVOURITE="/StationService/QueryFavs";

    public static final String LNG_USER_CHARGE = "/UserService/UserRecharge";

    public static final String MESSAGE_LIST="/MessageService/Query";
    public static final String MESSAGE_UNREAD_COUNT="/MessageService/QueryUnreadCount";
    public static final String MESSAGE_READ="/MessageService/Read";
    public static final String LNG_ORDER_SUBMIT_ALIPAY_RESULT="/OrderService/SubmitOrderPayment";
    //提交阿里支付宝的支付结果
    public static final String LNG_ORDER_PAYMENT_LIST="/OrderService/QueryOrderPayments";

    public static final String LNG_ORDER_CREATE="/OrderService/Create";

    public static final String LNG_ORDER_UPDATE="/OrderService/Update";
    public static final String LNG_ORDER_UPDATE_STATUS="/OrderService/UpdatedOrderStatus";
    public static final String LNG_ORDER_SIGN_ALIPAY_REQUEST="/OrderService/AlipaySign";
    public static final String LNG_ORDER_PAY_WITH_ACCOUNT_BALANCE="/OrderService/WalletPay";
    public static final String GET_LNG_COMMENT="/StationService/StationComments";
    public static final String LNG_COMMENT_COMMIT_REQUEST="/StationService/AddComment";


    public static final String GET_TRAFFIC_INFO = "/CommService/GetTrafficInfos";

    /**
     * LNG_SERVICE_OF_STATION_CORRECT and LNG_INFORMATION_ERROR hold the same path, so both reach
     * one endpoint; editing only one of them would make them point to different places.
     */
    public static final String LNG_SERVICE_OF_STATION_CORRECT="/StationService/StationCorrect";


    public static final String LNG_INFORMATION_ERROR = "/StationService/StationCorrect";
    //纠错
    public static final String LNG_ORDER_VERIFY_ALIPAY_RESULT="/OrderService/AlipayVerify";
    /**
     * LNG_ORDER_SEARCH and LNG_ORDER_VIEW reuse the method names Query and QueryDetail that also
     * appear under the station and message services, so only the service segment tells these paths
     * apart.
     */
    public static final String LNG_ORDER_SEARCH="/OrderService/Query";
    public static final String LNG_ORDER_VIEW="/OrderService/QueryDetail";

    /**
     * From here on most paths are lower-case and hyphenated, with no service segment, unlike the
     * /XService/Method paths above; GET_LATEST_APK_VERSION is the exception and keeps the service
     * form.
     */
    public static final String USER_PROFILE="/user/profile";
    public static final String GET_LATEST_APK_VERSION = "/UserService/GetLatestVersionNumber";

    public static final String COMMENT_SEND = "/comment/send";
    public static final String ORDER_HISTORY = "/order/history";
    public static final String ORDER_ACCEPT = "/order/accept";
    public static final String ORDER_INFO = "/order/info";
    public static final String ORDER_CANCEL = "/order/cancel";
    public static final String ORDER_WORK_DONE = "/order/work-done";
    public static final String ORDER_PUBLISH = "/order/publish";
    public static final String ORDER_PAY = "/order/pay";
    public static final String ORDER_CONFIRM_PAY = "/order/confirm-pay";
    public static final String REPORT = "/report";
    public static final String FEEDBACK = "/feedback";
}

/*
 * Serves canned gateway replies in place of network calls: ajax matches the callback's URL suffix
 * to a mock endpoint, builds a response model through the static factories below, forces succeed
 * to 1, serializes it to JSON and hands it to the callback before returning. The factories mix
 * fixed values with picks from one shared Random, a region-name table and a coordinate table, so
 * lists and prices change from call to call. randomLocation hands out fresh copies, so factories
 * can rename a location without altering the shared table. Apart from the Random, no state carries
 * over between calls.
 */
package com.gardevo.lngshop.access.helper;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.UserProfileResponse;
import com.gardevo.lngshop.gateway.admin.MessageListResponse;
import com.gardevo.lngshop.gateway.admin.ReadMessageResponse;
import com.gardevo.lngshop.gateway.admin.SignInResponse;
import com.gardevo.lngshop.gateway.admin.SignUpResponse;
import com.gardevo.lngshop.gateway.admin.UnreadMessageCountResponse;
import com.gardevo.lngshop.gateway.admin.UserBalanceOrPointsResponse;
import com.gardevo.lngshop.gateway.admin.UserSignUpVerifyCodeGenerateResponse;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationInfoResponse;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationListResponse;
import com.gardevo.lngshop.gateway.market.LngStationListResponse;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderBaseResponse;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderListResponse;
import com.gardevo.lngshop.model.BaseUser;
import com.gardevo.lngshop.model.CertificatedUser;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.lngshop.model.LngOrder;
import com.gardevo.lngshop.model.LngOrderPayment;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.lngshop.model.LngStation;
import com.gardevo.lngshop.model.MESSAGE;
import com.gardevo.lngshop.model.Avatar;
import com.gardevo.lngshop.model.datatypes.ENUM_ORDER_STATUS;
import com.gardevo.lngshop.model.datatypes.ENUM_PAY_METHOD;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static tables and factory methods; every caller uses it without an instance.
 */
public final class MockServer {

    /**
     * Each entry becomes a station name once randomRegion's caller appends the station suffix to
     * it.
     */
    private static final String[] REGIONS = {"硚口区","汉阳区","武昌区","青山区","洪山区","东西湖区","黄陂区","江夏区","蔡甸区","汉南区","新洲区","西塞山区","下陆区","铁山区","大冶市","阳新县","张湾区","丹江口市","郧县","郧西县","竹山县","竹溪县","房县","荆州区","公安县","监利县","江陵县","石首市","洪湖市","伍家岗区","点军区","猇亭区","夷陵区","远安县","兴山县","秭归县","宜都市","当阳市","枝江市","五峰土家族自治县","长阳土家族自治县","樊城区","襄州区","南漳县","谷城县","保康县","枣阳市","宜城市","梁子湖区","华容区","东宝区","掇刀区","京山县","沙洋县","钟祥市","团风县","红安县","罗田县","英山县","浠水县","蕲春县","黄梅县","麻城市"};
    /**
     * Unseeded and shared by all factories, so generated ids, prices and picks differ between
     * runs.
     */
    private static final Random RANDOM = new Random();

    /**
     * Pairs are longitude then latitude, matching how randomLocation rebuilds them; two of the 34
     * points appear twice, so each of those is drawn with probability 2/34 instead of 1/34.
     */
    private static LngLocation[] LOCATIONS = new LngLocation[] {
            new LngLocation(114.393854, 30.483222, ""),
            new LngLocation(114.400034, 30.504153, ""),
            new LngLocation(114.444838, 30.512287, ""),
            new LngLocation(114.366045, 30.511474, ""),
            new LngLocation(114.384928, 30.447786, ""),
            new LngLocation(114.373341, 30.412706, ""),
            new LngLocation(114.411278, 30.401529, ""),
            new LngLocation(114.276266, 30.469685, ""),
            new LngLocation(114.226999, 30.494021, ""),
            new LngLocation(114.155588, 30.510364, ""),
            new LngLocation(114.158163, 30.532768, ""),
            new LngLocation(114.194126, 30.534394, ""),
            new LngLocation(114.194126, 30.534394, ""),
            new LngLocation(114.144430, 30.622698, ""),
            new LngLocation(114.211464, 30.621516, ""),
            new LngLocation(114.171295, 30.662427, ""),
            new LngLocation(114.193182, 30.686566, ""),
            new LngLocation(114.242792, 30.650318, ""),
            new LngLocation(114.242792, 30.650318, ""),
            new LngLocation(114.271803, 30.596326, ""),
            new LngLocation(114.274549, 30.571499, ""),
            new LngLocation(114.319782, 30.645961, ""),
            new LngLocation(114.319439, 30.608442, ""),
            new LngLocation(114.338579, 30.661467, ""),
            new LngLocation(114.295063, 30.702361, ""),
            new LngLocation(114.329309, 30.711807, ""),
            new LngLocation(114.260817, 30.716013, ""),
            new LngLocation(114.256868, 30.731212, ""),
            new LngLocation(114.374971, 30.693431, ""),
            new LngLocation(114.434967, 30.673058, ""),
            new LngLocation(114.480028, 30.644706, ""),
            new LngLocation(114.660873, 30.556348, ""),
            new LngLocation(114.453592, 30.546370, ""),
            new LngLocation(114.476423, 30.558344, ""),
    };

    /**
     * The reply is delivered synchronously: callback.callback runs inside this method with the URL
     * and the callback's own status, so callers see the mock data before ajax returns.
     */
    public static void ajax(JsonGatewayAccessCallback callback) {
        BaseGatewayResponseModel response = null;
        // Matching uses endsWith, so any host or path prefix works; the suffixes are distinct,
        // e.g. ".../OrderService/QueryDetail" does not end with "/OrderService/Query" and reaches
        // its own branch.
        if (callback.getUrl().endsWith("/UserService/GenerateCode")) {
            response = new UserSignUpVerifyCodeGenerateResponse();
            // The verify code is a fixed value, so a sign-up flow can be completed by entering it.
            response.succeed = 1;
            ((UserSignUpVerifyCodeGenerateResponse)response).verify_code = "123456";
        }
        else if (callback.getUrl().endsWith("/UserService/CodeVerify")) {
            response = new BaseGatewayResponseModel();
            response.succeed = 1;
        }
        else if (callback.getUrl().endsWith("/UserService/Login")) {
            response = createUserSignInResponse();
        }
        else if (callback.getUrl().endsWith("/UserService/Register")) {
            response = createUserSignUpResponse();
        }
        else if (callback.getUrl().endsWith("/StationService/QueryByArea")) {
            response = createLngStationListResponse();
        }
        else if (callback.getUrl().endsWith("/UserService/UserBalance")) {
            // Balance lies in [100, 101); a nextDouble of 0.25 gives 100.25.
            response = new UserBalanceOrPointsResponse();
            ((UserBalanceOrPointsResponse)response).balance = 100 + RANDOM.nextDouble();
        }
        else if(callback.getUrl().endsWith("/MessageService/Query")){
            response = createMessageListResponse();
        } else if (callback.getUrl().endsWith("/MessageService/QueryUnreadCount")) {
            response = createUnreadMessageCountResponse();
        } else if (callback.getUrl().endsWith("/MessageService/Read")) {
            response = createReadMessageResponse();
        } else if (callback.getUrl().endsWith("/StationService/Query")) {
            response = createLngServiceOfStationListResponse();
        } else if (callback.getUrl().endsWith("/user/profile")){
            response = createUserProfileResponse();
        } else if (callback.getUrl().endsWith("/OrderService/Query")){
            response = createLngStationServiceOrderListResponse();
        } else if (callback.getUrl().endsWith("/OrderService/QueryDetail")){
            LngOrder order = createLngOrder(true);
            // Overrides the random status from createLngOrder, so the detail view always shows a
            // created order with the fixed order number.
            order.status = ENUM_ORDER_STATUS.OS_CREATED;
            response = new LngStationServiceOrderBaseResponse();
            ((LngStationServiceOrderBaseResponse)response).order = order;
        }
        else if (callback.getUrl().endsWith("/OrderService/UpdatedOrderStatus")){
            // These three endpoints return a bare base response; only the success flag set below
            // is filled in.
            response = new BaseGatewayResponseModel();
        }
        else if (callback.getUrl().endsWith("/OrderService/WalletPay")){
            response = new BaseGatewayResponseModel();
        }
        else if (callback.getUrl().endsWith("/OrderService/AlipaySign")){
            response = new BaseGatewayResponseModel();
        }
        // Success is forced here for every branch, including those whose model never sets it, such
        // as the balance and order-list replies.
        response.succeed = 1;
        try {
            JSONObject responseJsonObject = response.toJson();
            // The JSON text is stored before the callback runs, so the callback can already read
            // it.
            callback.result = responseJsonObject.toString(); // set mock result
            callback.callback(callback.getUrl(), responseJsonObject, callback.getStatus());
        } catch (JSONException e) {
            // On a serialization failure the stack trace is printed and the callback is never
            // invoked.
            e.printStackTrace();
        }
    }

    public static LngStationListResponse createLngStationListResponse() {
        LngStationListResponse response = new LngStationListResponse();
        response.succeed = 1;
        // count reports 100 while the list holds only nine stations, ids 0 to 8, so count and list
        // size differ.
        response.count = 100;
        for(int i = 0; i < 9; i++) {
            LngStation lngStation = new LngStation();
            lngStation.id = i;
            // full_name mirrors the generated name, e.g. a drawn region plus the fixed station
            // suffix.
            lngStation.name = randomRegion() + "加气站";
            lngStation.full_name = lngStation.name;
            lngStation.avatar = new Avatar();
            lngStation.avatar.large = "http://203.0.113.10/Content/images/LNGStation.png";
            lngStation.avatar.thumb = "http://203.0.113.10/Content/images/LNGStation.png";
            lngStation.business_hours = "营业时间";
            lngStation.location = randomLocation();
            response.lngStations.add(lngStation);
        }
        return response;
    }

    public static LngServiceOfStationListResponse createLngServiceOfStationListResponse() {
        LngServiceOfStationListResponse response = new LngServiceOfStationListResponse();
        response.succeed = 1;
        // Here count equals the list size: ten services with ids 0 to 9, each with random prices
        // and hours.
        response.count = 10;
        for(int i = 0; i < 10; i++) {
            LngServiceOfStation lngServiceOfStation = createLngServiceOfStation(i);
            response.lngServices.add(lngServiceOfStation);
        }
        return response;
    }

    public static LngServiceOfStationInfoResponse createLngStationInfoResponse(){
        LngServiceOfStationInfoResponse response = new LngServiceOfStationInfoResponse();
        response.succeed = 1;
        LngServiceOfStation lngStation = new LngServiceOfStation();
        // Fixed id, unlike the list factories which number their items from 0.
        lngStation.id = 777;
        lngStation.name = randomRegion() + "加气站";
        lngStation.full_name = lngStation.name;
        lngStation.avatar = new Avatar();
        lngStation.avatar.large = "http://203.0.113.10/Content/images/LNGStation.png";
        lngStation.avatar.thumb = "http://203.0.113.10/Content/images/LNGStation.png";
        lngStation.business_hours = "营业时间";
        lngStation.phone = "027 00000000";
        lngStation.location = randomLocation();
        // Renaming is confined to this copy; the shared table entry keeps its empty name.
        lngStation.location.name = "武汉市青山区示例路1号";
        response.lngServiceStation = lngStation;
        return response;
    }

    public static SignInResponse createUserSignInResponse() {
        SignInResponse response = new SignInResponse();
        response.succeed = 1;
        // The same fixed session id is returned by sign-in and sign-up.
        response.sid = "1BE1DA1CA0C11E931608991191C739CB";
        response.error_desc = "";
        response.certificatedUser = createCertificatedUser();
        return response;
    }

    public static SignUpResponse createUserSignUpResponse() {
        SignUpResponse response = new SignUpResponse();
        response.sid = "1BE1DA1CA0C11E931608991191C739CB";
        response.succeed = 1;
        // Sign-up and sign-in both return the profile built by createCertificatedUser, so either
        // path yields one identical user.
        response.user = createCertificatedUser();
        response.error_desc = "用户名不存在";
        return response;
    }

    public static UserProfileResponse createUserProfileResponse(){
        UserProfileResponse response = new UserProfileResponse();
        response.succeed = 1;
        response.certificatedUser = createCertificatedUser();
        return response;

    }

    public static MessageListResponse createMessageListResponse(){
        MessageListResponse response = new MessageListResponse();
        response.succeed = 1;
        response.count = 10;
        for(int i = 0; i < 10; i++){
            MESSAGE message = new MESSAGE();
            message.id = i;
            // Every message starts unread and carries the same content and timestamp; only the id
            // differs.
            message.is_read = 0;
            message.content = "谢谢使用气运通。您订购的LNG商品请在本周六前前往关山加气站凭二维码加气。";
            message.created_at = "2015/12/03 23:30:52 +0800";
            response.messages.add(message);
        }
        return response;
    }
    public static UnreadMessageCountResponse createUnreadMessageCountResponse(){
        UnreadMessageCountResponse response = new UnreadMessageCountResponse();
        response.succeed = 1;
        // Fixed at 23, independent of the ten messages the list endpoint returns.
        response.count = 23;
        return response;
    }

    public static ReadMessageResponse createReadMessageResponse(){
        ReadMessageResponse response = new ReadMessageResponse();
        response.succeed = 1;
        return response;
    }
    public static LngStationServiceOrderListResponse createLngStationServiceOrderListResponse(){
        LngStationServiceOrderListResponse response = new LngStationServiceOrderListResponse();
        // succeed is not set here; when reached through ajax it is forced to 1 afterwards.
        response.orders = new ArrayList<LngOrder>();
        for(int i = 0; i <10; i++){
            response.orders.add(createLngOrder(false));
        }
        try {
            // Delays the reply by about 200 ms; an interruption is printed and the list is still
            // returned.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return response;

    }

    private static String randomRegion(){
        // Draws a uniform index in [0, REGIONS.length).
        return REGIONS[RANDOM.nextInt(REGIONS.length)];
    }

    /**
     * Returns a copy of the array element, so a caller may change its fields.
     */
    public static LngLocation randomLocation(){
        LngLocation location = LOCATIONS[RANDOM.nextInt(LOCATIONS.length)];
        // Rebuilding from longitude, latitude and name keeps argument order consistent with the
        // table above.
        return new LngLocation(location.getLatLng().longitude, location.getLatLng().latitude, location.name);
    }

    public static CertificatedUser createCertificatedUser() {
        CertificatedUser certificatedUser = new CertificatedUser();
        // This id is also used by createBaseUser, so the certificated user and every order party
        // share it.
        certificatedUser.id = "13500009999";
        certificatedUser.gender = 1;
        Avatar photo = new Avatar();
        photo.thumb = "http://gb.cri.cn/mmsource/images/2013/09/27/11/10786009394115363275.jpg";
        photo.large = "http://gb.cri.cn/mmsource/images/2013/09/27/11/10786009394115363275.jpg";
        certificatedUser.avatar = photo;
        certificatedUser.nickname = "王大雷";
        certificatedUser.userGroup = ENUM_USER_GROUP.P_Driver;
        certificatedUser.cellPhone = "13800000001";
        certificatedUser.brief="黄冈东方客运公司客车司机";
        return certificatedUser;
    }

    public static LngOrder createLngOrder(boolean isFixed) {
        LngOrder order = new LngOrder();
        // nextInt(bound) returns 0 up to bound - 1, so the status is one of the constants declared
        // before OS_CANCELED; OS_CANCELED itself and any later constants are never picked.
        order.status = ENUM_ORDER_STATUS.values()[RANDOM.nextInt(ENUM_ORDER_STATUS.OS_CANCELED.ordinal() )];
        // consumer and creator are built separately, so each receives its own random location.
        order.consumer = createBaseUser();
        order.createdAt = new Date();
        order.creator = createBaseUser();
        order.orderId="541514351";
        order.licenseNumber = "鄂A 55555";
        order.machineNumber = "05";
        // Every order points at a service with id 6655 but a freshly randomized name, prices and
        // location.
        order.lngService = createLngServiceOfStation(6655);
        order.modifiedAt = new Date();
        // Random order numbers run from 20160000000 to 20169999998; a nextInt of 1234 gives
        // "20160001234", while the fixed one is used when isFixed is true.
        order.orderSn= isFixed?"201685312218":new Long(20160000000L + RANDOM.nextInt(9999999)).toString();
        order.amount = 500 + RANDOM.nextDouble();
        order.offerPrice = 2.45;
        // 2.45 × 0.98 gives a transaction price of 2.401.
        order.transactionPrice = order.offerPrice * 0.98;
        // amount lies in [500, 501), so orderTotal lies in [475, 475.95).
        order.orderTotal = order.amount * 0.95;
        return order;
    }

    public static LngOrderPayment createLngOrderPayment() {
        LngOrderPayment payment = new LngOrderPayment();
        payment.id = "111";
        // Every field is fixed, giving a successful Alipay payment of 1288.
        payment.isSuccessful = true;
        payment.orderId = "1241";
        payment.orderSn = "LNG1234132";
        payment.paidAt = new Date();
        payment.paidUserId = "2013082244524842";
        payment.payMethod = ENUM_PAY_METHOD.Alipay;
        payment.amount = 1288;
        payment.errorDesc = "error";
        payment.sellerAccount = "abc@163.com";
        payment.buyerAccount = "efg@163.com";
        payment.tradeNo = "2013082244524842";
        return payment;
    }

    public static BaseUser createBaseUser() {
        BaseUser user = new BaseUser();
        // Uses the station image pair from createPhoto rather than the certificated user's photo.
        user.avatar = createPhoto();
        user.brief = "个人简介";
        user.gender = 0;
        user.id = "13500009999";
        user.location = randomLocation();
        user.cellPhone = "13977776666";
        user.nickname = "张军";
        user.userGroup = ENUM_USER_GROUP.P_Driver;
        return user;
    }

    public static Avatar createPhoto() {
        Avatar avatar = new Avatar();
        avatar.large = "http://203.0.113.10/Content/images/LNGStation.png";
        avatar.thumb = "http://203.0.113.10/Content/images/LNGStation.png";
        return avatar;
    }

    public static LngServiceOfStation createLngServiceOfStation(int id) {
        LngServiceOfStation lngServiceOfStation = new LngServiceOfStation();
        lngServiceOfStation.id = id;
        lngServiceOfStation.unit_price = RANDOM.nextDouble();
        lngServiceOfStation.members_price = RANDOM.nextDouble();
        lngServiceOfStation.name = randomRegion() + "加气站";
        lngServiceOfStation.full_name = lngServiceOfStation.name;
        // nextInt(99) yields 0 to 98 and % 3 splits them into 33 values each for r = 0, 1 and 2,
        // so each case has probability one third.
        int r=new Random().nextInt(99)%3;
        // Only r == 2 gets the limited-hours text; r == 0 and r == 1 get the all-day text.
        lngServiceOfStation.business_hours=r==2?"上午6点-夜间12点营业":"24小时营业";
        lngServiceOfStation.avatar = new Avatar();
        // Only r == 1 fills the image URLs; otherwise the avatar keeps whatever a new Avatar
        // holds.
        if(r==1) {
            lngServiceOfStation.avatar.large = "http://203.0.113.10/Content/images/LNGStation.png";
            lngServiceOfStation.avatar.thumb = "http://203.0.113.10/Content/images/LNGStation.png";
        }
        lngServiceOfStation.location = randomLocation();
        lngServiceOfStation.phone = "13800000002";
        // Safe to rename because randomLocation returned a copy; the location name then matches
        // the service name.
        lngServiceOfStation.location.name = lngServiceOfStation.name;
        return  lngServiceOfStation;
    }

    public static LngStationServiceOrderBaseResponse createLngStationServiceOrderStatusChangeResponse(){
        LngStationServiceOrderBaseResponse response = new LngStationServiceOrderBaseResponse();
        response.succeed = 1;
        // Uses the fixed order number, but the status is still drawn at random inside
        // createLngOrder.
        response.order = createLngOrder(true);
        return response;
    }

}

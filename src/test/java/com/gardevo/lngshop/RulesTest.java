/*
 * Tests the gateway round trip and the JSON wire values of the models. Each test gathers callback
 * results in the shared list in arrival order and asserts on its size and positions. The first
 * test covers session cookies, dropped duplicate requests, a refused connection and an unreadable
 * reply. The others check what sign-in and the message cache keep, the enum mappings and their
 * fallbacks, and that models and requests read back their own toJson output.
 */
package com.gardevo.lngshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardevo.lngshop.access.LngOrderAccessor;
import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.access.MessageListAccessor;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.admin.UserBalanceOrPointsResponse;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderStatusChangeRequest;
import com.gardevo.lngshop.gateway.order.UserChargeRequest;
import com.gardevo.lngshop.model.BaseUser;
import com.gardevo.lngshop.model.LngOrder;
import com.gardevo.lngshop.model.LngOrderPayment;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.lngshop.model.MESSAGE;
import com.gardevo.lngshop.model.datatypes.ENUM_ORDER_STATUS;
import com.gardevo.lngshop.model.datatypes.ENUM_PAY_METHOD;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;
import com.gardevo.lngshop.model.datatypes.ENUM_VENDOR;
import com.gardevo.mobile.framework.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Rules of the foundation every job rests on: the gateway round trip and the wire values of the models. */
public class RulesTest extends AppTestBase {

    /**
     * JUnit builds a new test object for each test method, so each test starts with an empty list.
     */
    private final List<BaseGatewayResponseModel> got = new ArrayList<>();

    @Test
    public void requestsCarryTheirJsonAndSessionCookieAndAFailedConnectionDoesNotBlockTheNext() throws Exception {
        signInAs(DRIVER, DRIVER_PASSWORD);
        UserAccessor user = new UserAccessor(app);
        // The session id held in memory after sign-in must be the one saved in preferences.
        String cookie = SESSION.getInstance().getSessionId();
        assertFalse(cookie == null || cookie.isEmpty());
        assertEquals(cookie, new LngShopSharedPreferencesAccessor(app).getAspNetSessionId());

        // uid, sid and the cookie identify the user; a second request to a url still pending is dropped
        user.getUserBalance(got::add);
        // The duplicate is sent while the first call is still pending; settle gives any second
        // reply time to arrive before the count is checked.
        user.getUserBalance(got::add);
        waitUntil(() -> got.size() == 1);
        settle();
        assertEquals(1, got.size());
        // 800.0 is the driver's balance in the gateway's data, compared within 0.001.
        assertEquals(800.0, ((UserBalanceOrPointsResponse) got.get(0)).balance, 0.001);

        // with another session cookie the server does not know the user, and its error reaches the caller
        SESSION.getInstance().setSessionId("other");
        user.getUserBalance(got::add);
        waitUntil(() -> got.size() == 2);
        assertEquals("请先登录", got.get(1).error_desc);
        SESSION.getInstance().setSessionId(cookie);

        // no connection: nothing reaches the caller, and the request is finished so the next one goes out
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port, and try-with-resources closes the socket again,
        // so nothing listens on the port the proxy setting now names.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        try {
            user.getUserBalance(got::add);
            // A failed connection delivers nothing to the callback, so the test waits for the
            // ConnectException the app logs under the DebugMessage tag.
            waitUntil(() -> ShadowLog.getLogsForTag("DebugMessage").stream()
                    .anyMatch(log -> log.msg.contains("ConnectException")));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // Still two: the refused request added no result.
        assertEquals(2, got.size());
        // This request goes through, which shows the failed one no longer counts as pending for
        // the same url.
        user.getUserBalance(got::add);
        waitUntil(() -> got.size() == 3);
        assertTrue(got.get(2).isSuccessful());

        // a reply its model cannot read (an order without its status) reaches the caller as a failure
        gateway.state().getAsJsonArray("orders").get(0).getAsJsonObject().remove("status");
        new LngOrderAccessor(app).getLngOrder(got::add, "2016000001");
        waitUntil(() -> got.size() == 4);
        assertFalse(got.get(3).isSuccessful());
        // urlEndWith shows which request the failure belongs to.
        assertTrue(got.get(3).urlEndWith("/OrderService/QueryDetail"));
    }

    @Test
    public void signInKeepsUserGroupAndBoundStationAndMessagesCacheKeepsThePage() {
        // Operator sign-in stores both the user group and the bound station in preferences, where
        // a later read finds them.
        signInAs(OPERATOR, OPERATOR_PASSWORD);
        LngShopSharedPreferencesAccessor preferences = new LngShopSharedPreferencesAccessor(app);
        assertEquals(ENUM_USER_GROUP.S_Operator, preferences.getCertificatedUser().userGroup);
        assertTrue(preferences.getCertificatedUser().userGroup.isBinding());
        LngServiceOfStation station = preferences.getBindingStation();
        assertEquals("关山加气站", station.name);
        assertEquals(ENUM_VENDOR.ZHONGSHIYOU, station.vendor);
        assertEquals(4.35, station.members_price, 0.001);
        assertTrue(station.is_aligned && station.is_verified);
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(30.504153, station.location.getLatLng().latitude, 1e-6);
        assertEquals(114.400034, station.location.getLatLng().longitude, 1e-6);
        // The three albums come through LngStation.fromJson's album loop.
        assertEquals(3, station.albums.size());

        signInAs(DRIVER, DRIVER_PASSWORD);
        MessageListAccessor messages = new MessageListAccessor(app);
        messages.getList(got::add);
        waitUntil(() -> got.size() == 1);
        // A second accessor that only loads the cache stands for the next app start; the list it
        // reads must equal the fetched one entry by entry.
        MessageListAccessor restarted = new MessageListAccessor(app);
        restarted.loadCacheMsg();
        assertEquals(messages.publicMessageList.size(), restarted.publicMessageList.size());
        // At least three entries, so the loop compares real messages rather than two empty lists.
        assertTrue(restarted.publicMessageList.size() >= 3);
        for (int i = 0; i < restarted.publicMessageList.size(); i++) {
            MESSAGE sent = messages.publicMessageList.get(i);
            MESSAGE cached = restarted.publicMessageList.get(i);
            assertEquals(sent.id, cached.id);
            assertEquals(sent.is_read, cached.is_read);
            assertEquals(sent.content, cached.content);
            assertEquals(sent.url, cached.url);
            assertEquals(sent.created_at, cached.created_at);
        }
    }

    @Test
    public void wireValuesOfTheEnumsAndTheirFallbacks() throws Exception {
        BaseUser user = new BaseUser();
        // An unknown group and a missing key both give UNDEFINED, and a known group is written
        // back by its constant name.
        user.fromJson(new JSONObject("{\"id\":\"1\",\"user_group\":\"Admin\"}"));
        assertEquals(ENUM_USER_GROUP.UNDEFINED, user.userGroup);
        user.fromJson(new JSONObject("{\"id\":\"1\"}"));
        assertEquals(ENUM_USER_GROUP.UNDEFINED, user.userGroup);
        user.fromJson(new JSONObject("{\"id\":\"1\",\"user_group\":\"P_Driver\"}"));
        assertEquals("P_Driver", user.toJson().getString("user_group"));

        LngServiceOfStation station = new LngServiceOfStation();
        // A company name no vendor has gives UNKNOWN; a known one maps to its vendor and is
        // written back under "company" unchanged.
        station.fromJson(new JSONObject("{\"company\":\"某能源\"}"));
        assertEquals(ENUM_VENDOR.UNKNOWN, station.vendor);
        station.fromJson(new JSONObject("{\"company\":\"中石化\",\"unit_price\":4.6,\"members_price\":4.5,"
                + "\"station_environment\":4,\"service_attitude\":4,\"gas_quality\":4}"));
        assertEquals(ENUM_VENDOR.ZHONGSHIHUA, station.vendor);
        assertEquals("中石化", station.toJson().getString("company"));

        LngOrder order = new LngOrder();
        // The status string is matched against each code's decimal text, so "2" gives OS_PAID and
        // "9" gives OS_UNDEFINED.
        order.fromJson(new JSONObject("{\"status\":\"2\"}"));
        assertEquals(ENUM_ORDER_STATUS.OS_PAID, order.status);
        order.fromJson(new JSONObject("{\"status\":\"9\"}"));
        assertEquals(ENUM_ORDER_STATUS.OS_UNDEFINED, order.status);

        LngOrderPayment payment = new LngOrderPayment();
        // Pay methods are matched by constant name; an unknown name such as "Wallet" gives
        // UNDEFINED.
        payment.fromJson(new JSONObject("{\"payMethod\":\"Alipay\"}"));
        assertEquals(ENUM_PAY_METHOD.Alipay, payment.payMethod);
        payment.fromJson(new JSONObject("{\"payMethod\":\"Wallet\"}"));
        assertEquals(ENUM_PAY_METHOD.UNDEFINED, payment.payMethod);
        // The charge request writes the method under "pay_method", while the payment model reads
        // "payMethod".
        UserChargeRequest charge = new UserChargeRequest("/UserService/UserRecharge");
        charge.payMethod = ENUM_PAY_METHOD.Alipay;
        assertEquals("Alipay", charge.toJson().getString("pay_method"));
    }

    @Test
    public void modelsAndRequestsReadBackTheirOwnJson() throws Exception {
        // a paid order without its station, a station without prices or ratings, a successful payment
        LngOrder order = new LngOrder();
        // The payment's isSuccessful arrives as the string "1" and must come back as true after
        // the order passes through toJson and fromJson.
        order.fromJson(new JSONObject("{\"status\":\"2\",\"amount\":120,\"platformPrice\":4.35,\"platformTotal\":522,"
                + "\"transactionPrice\":4.6,\"creator\":{\"id\":\"13900000002\",\"user_group\":\"S_Operator\"},"
                + "\"consumer\":{\"id\":\"13800000001\",\"user_group\":\"P_Driver\"},"
                + "\"lngOrderPaymentList\":[{\"id\":\"1\",\"isSuccessful\":\"1\",\"amount\":522}]}"));
        LngOrder read = new LngOrder();
        read.fromJson(order.toJson());
        assertTrue(read.lngOrderPaymentList.get(0).isSuccessful);
        LngServiceOfStation station = new LngServiceOfStation();
        station.fromJson(new JSONObject("{\"name\":\"关山加气站\",\"company\":\"中石化\"}"));
        // A station without prices writes members_price as 0.0.
        assertEquals(0.0, station.toJson().getDouble("members_price"), 0);

        LngStationServiceOrderStatusChangeRequest change = new LngStationServiceOrderStatusChangeRequest("/OrderService/UpdatedOrderStatus");
        change.orderId = "1";
        change.orderSn = "2016000001";
        change.targetStatus = ENUM_ORDER_STATUS.OS_CANCELED;
        // The date must survive the request's toJson and fromJson as an equal Date; the read-back
        // request gets an empty url since only its fields are compared.
        change.lastUpdate = Utils.parseDateFromResponse("2016/05/10 09:35:00");
        LngStationServiceOrderStatusChangeRequest sent = new LngStationServiceOrderStatusChangeRequest("");
        sent.fromJson(change.toJson());
        assertEquals(ENUM_ORDER_STATUS.OS_CANCELED, sent.targetStatus);
        assertEquals(change.lastUpdate, sent.lastUpdate);
    }
}

// Stand-in for the app's gateway server (test scope): a small loopback HTTP server, see the class comment.
package com.gardevo.gateway.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's gateway, the server its accessors post to (see DESIGN.md, "The gateway
 * stand-in"). Loopback HTTP with in-memory state seeded from gateway-data.json; every answer is
 * computed from the request and that state. A request is a POST whose form parameter "json" holds
 * the request model's toJson(); the answer is the JSON the matching response model's fromJson()
 * reads. Verification codes are "sent" by printing them to the log (and kept for lastCode()).
 * Any GET of an image answers placeholder.png.
 */
public class GatewayServer implements HttpHandler {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final String ORDER_CREATED = "1";
    private static final String ORDER_PAID = "2";
    private static GatewayServer forTests;

    private final HttpServer server;
    private final File dir;
    private final byte[] png;
    private final SecureRandom random = new SecureRandom();
    private JsonObject state;
    /** mobile + "/" + type → code; the last code per mobile; mobiles whose sign-up code checked out. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    /** sid → {mobile, ASP.NET_SessionId}. */
    private final Map<String, String[]> sessions = new HashMap<>();

    // The request being answered (handle() is synchronized).
    private JsonObject req;
    private JsonObject user;
    private String base;
    private String setCookie;

    public GatewayServer(int port) throws IOException {
        dir = new File(System.getProperty("gateway.dir", "stubs/gateway"));
        png = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Runs the stand-in alone: java ... com.gardevo.gateway.stub.GatewayServer [port]. */
    public static void main(String[] args) throws IOException {
        GatewayServer s = new GatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8801);
        System.out.println("[gateway] listening on 127.0.0.1:" + s.port() + "; use it as the HTTP proxy");
    }

    /**
     * Starts the stand-in on a free loopback port (once; later calls reset its state) and points
     * the JVM's HTTP proxy at it, so every http:// URL the app names reaches it.
     */
    public static synchronized GatewayServer startForTests() throws IOException {
        if (forTests == null) {
            forTests = new GatewayServer(0);
        } else {
            forTests.reset();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(forTests.port()));
        return forTests;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Back to the seed data: no codes, no sessions. */
    public synchronized void reset() throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "gateway-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        codes.clear();
        lastCodes.clear();
        verified.clear();
        sessions.clear();
    }

    /** The last verification code sent to a mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The live state (users, stations, orders, messages, traffic, trades, corrections, latest_version). */
    public synchronized JsonObject state() {
        return state;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.equals("/CommService/TrafficPage")) {
                    JsonObject t = find("traffic", "id", param(ex.getRequestURI().getRawQuery(), "id"));
                    String html = t == null ? "<html><body>404</body></html>" : "<html><head><meta charset=\"utf-8\"><title>"
                            + s(t, "title") + "</title></head><body><h3>" + s(t, "title") + "</h3><p>" + s(t, "author") + " "
                            + s(t, "createDate") + "</p><p>" + s(t, "content") + "</p></body></html>";
                    send(ex, t == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                    send(ex, 200, "image/png", png);
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = param(body, "json");
            req = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
            user = null;
            setCookie = null;
            String[] session = sessions.get(str("sid"));
            if (session != null && session[1].equals(cookie(ex.getRequestHeaders().getFirst("Cookie")))) {
                JsonObject u = find("users", "mobile", session[0]);
                if (u != null && (str("uid").equals(session[0]) || str("uid").equals(s(u, "id")))) {
                    user = u;
                }
            }
            JsonObject answer;
            try {
                answer = route(path);
            } catch (Fail f) {
                answer = new JsonObject();
                answer.addProperty("succeed", 0);
                answer.addProperty("error_code", f.code);
                answer.addProperty("error_desc", f.getMessage());
            }
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            System.out.println("[gateway] " + path + " -> " + answer.get("succeed") + " " + answer.get("error_desc"));
            if (setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + setCookie + "; path=/; HttpOnly");
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private JsonObject route(String path) {
        JsonObject r = ok();
        switch (path) {
            // ---- accounts
            case "/UserService/GenerateCode": {
                String m = str("mobile_phone");
                need(m.matches("\\d{11}"), 2000, "手机号码格式不正确");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(m + "/" + str("type"), code);
                lastCodes.put(m, code);
                System.out.println("[gateway] SMS to " + m + " (type " + str("type") + "): 验证码 " + code);
                return r;
            }
            case "/UserService/CodeVerify": {
                String m = str("mobile_phone");
                need(!str("verify_code").isEmpty() && str("verify_code").equals(codes.get(m + "/" + str("type"))),
                        2004, "验证码错误");
                verified.add(m);
                return r;
            }
            case "/UserService/Register": {
                String m = str("mobile_phone");
                need(verified.contains(m), 2005, "手机号码未验证");
                need(find("users", "mobile", m) == null, 2006, "该手机号码已注册");
                need(find("users", "nickname", str("nickname")) == null, 10, "该昵称已被使用");
                JsonObject u = new JsonObject();
                u.addProperty("id", state.getAsJsonArray("users").size() + 1);
                u.addProperty("mobile", m);
                u.addProperty("password", str("password"));
                u.addProperty("pay_password", "");
                u.addProperty("nickname", str("nickname"));
                u.addProperty("user_group", str("user_group"));
                u.addProperty("gender", 0);
                u.addProperty("brief", "");
                u.addProperty("balance", 0.0);
                u.addProperty("score", 0);
                u.addProperty("joined_at", now());
                u.add("favs", new JsonArray());
                state.getAsJsonArray("users").add(u);
                verified.remove(m);
                r = signIn(u);
                r.add("uid", u.get("id"));
                return r;
            }
            case "/UserService/Login": {
                JsonObject u = find("users", "mobile", str("mobile_phone"));
                need(u != null, 2001, "用户不存在");
                need(str("password").equals(s(u, "password")), 2002, "密码错误");
                return signIn(u);
            }
            case "/UserService/Logout":
                sessions.remove(str("sid"));
                return r;
            case "/UserService/UserSetPassword": {
                String m = str("uid");
                JsonObject u = find("users", "mobile", m);
                need(u != null, 2001, "用户不存在");
                need(codes.entrySet().removeIf(e -> e.getKey().startsWith(m + "/") && e.getValue().equals(str("verify_code"))),
                        2004, "验证码错误");
                u.addProperty("password", str("new_password"));
                return r;
            }
            case "/UserService/UserChangePassword":
                need(str("old_password").equals(s(me(), "password")), 2003, "原密码错误");
                user.addProperty("password", str("new_password"));
                return r;
            case "/UserService/UserChangePayPassword":
                need(s(me(), "pay_password").isEmpty() || str("old_password").equals(s(user, "pay_password")),
                        2003, "原支付密码错误");
                user.addProperty("pay_password", str("new_password"));
                return r;
            case "/UserService/UserBalance":
            case "/UserService/UserPoints":
                r.add("balance", me().get("balance"));
                r.add("score", user.get("score"));
                return r;
            case "/UserService/GetLatestVersionNumber":
                r.add("ver", state.get("latest_version"));
                return r;
            case "/UserService/UserRecharge": {
                int amount = (int) num(req, "amount");
                me();
                need(amount > 0, 6001, "充值金额不正确");
                JsonObject t = new JsonObject();
                t.addProperty("trade_no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%04d", state.getAsJsonArray("trades").size() + 1));
                t.addProperty("trade_amount", amount);
                t.addProperty("pay_method", str("pay_method"));
                t.addProperty("user", s(user, "mobile"));
                t.addProperty("paid", false);
                t.addProperty("created_at", now());
                state.getAsJsonArray("trades").add(t);
                r.add("trade_no", t.get("trade_no"));
                r.add("trade_amount", t.get("trade_amount"));
                return r;
            }
            // ---- stations
            case "/UserService/SaveUserFavorite":
            case "/UserService/CancelUserFavorite": {
                JsonArray favs = me().getAsJsonArray("favs");
                int id = station(str("station_id")).get("id").getAsInt();
                favs.remove(fav(id));
                if (path.endsWith("SaveUserFavorite")) {
                    favs.add(id);
                }
                return r;
            }
            case "/StationService/Query":
            case "/StationService/Search":
            case "/StationService/QueryFavs": {
                boolean favs = path.endsWith("QueryFavs");
                if (favs) {
                    me();
                }
                boolean aligned = path.endsWith("Search") && flag(req, "is_aligned");
                String kw = str("keyword");
                String city = str("cityName").replace("市", "");
                double[] at = location(req.get("location"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : state.getAsJsonArray("stations")) {
                    JsonObject st = e.getAsJsonObject();
                    if ((!favs || fav(st.get("id").getAsInt()) != null) && (!aligned || flag(st, "is_aligned"))
                            && (s(st, "name") + s(st, "full_name") + s(st, "address")).contains(kw)
                            && s(st, "city").contains(city)) {
                        list.add(st);
                    }
                }
                int sort = (int) num(req, "sort_by");
                if (sort == 2) {
                    list.sort(Comparator.comparingDouble(st -> num(st, "members_price")));
                } else if (sort == 4) {
                    list.sort(Comparator.comparingDouble(st -> -averageScore(st)));
                } else if (at != null) {
                    list.sort(Comparator.comparingDouble(st -> distance(at, st)));
                }
                JsonArray out = new JsonArray();
                for (JsonObject st : page(list)) {
                    out.add(stationJson(st, at));
                }
                r.add("lngServiceStations", out);
                r.addProperty("count", list.size());
                return r;
            }
            case "/StationService/QueryDetail":
                r.add("lngServiceStation", stationJson(station(str("station_id")), location(req.get("location"))));
                return r;
            case "/StationService/StationMark": {
                me();
                need(!str("name").isEmpty(), 2100, "请输入加气站名称");
                JsonArray stations = state.getAsJsonArray("stations");
                JsonObject st = new JsonObject();
                st.addProperty("id", stations.get(stations.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
                for (String k : new String[]{"name", "long_description", "province", "city", "district", "address", "company",
                        "phone", "mobile_phone"}) {
                    st.addProperty(k, str(k));
                }
                st.addProperty("full_name", str("name"));
                double[] at = location(req.get("location"));
                if (at != null) {
                    st.addProperty("longitude", at[0]);
                    st.addProperty("latitude", at[1]);
                }
                st.addProperty("unit_price", num(req, "unit_price"));
                st.addProperty("members_price", num(req, "unit_price"));
                st.addProperty("is_aligned", false);
                st.addProperty("is_verified", false);
                st.addProperty("is_available", true);
                st.addProperty("business_hours", "");
                st.addProperty("albums", 0);
                st.add("comments", new JsonArray());
                st.addProperty("marked_by", s(user, "mobile"));
                stations.add(st);
                r.add("station_id", st.get("id"));
                return r;
            }
            case "/StationService/StationCorrect": {
                me();
                station(str("id"));
                JsonObject c = req.deepCopy();
                for (String k : new String[]{"uid", "sid", "ver", "platform", "timeMillis", "page_number", "page_size", "sort_by"}) {
                    c.remove(k);
                }
                c.addProperty("reporter", s(user, "mobile"));
                c.addProperty("created_at", now());
                state.getAsJsonArray("corrections").add(c);
                return r;
            }
            // ---- comments, traffic
            case "/StationService/StationComments": {
                JsonArray all = station(str("station_id")).getAsJsonArray("comments");
                List<Integer> list = new ArrayList<>();
                for (int i = all.size() - 1; i >= 0; i--) {
                    list.add(i);
                }
                JsonArray out = new JsonArray();
                for (int i : page(list)) {
                    JsonObject c = all.get(i).getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("comment_id", i + 1);
                    o.add("user_id", c.get("user_id"));
                    o.add("avatar", photo("/Content/images/avatar/" + s(c, "user_id") + ".png"));
                    o.addProperty("user_score", Math.round((num(c, "env") + num(c, "att") + num(c, "qual")) / 3));
                    o.add("submitted_time", c.get("time"));
                    o.add("comment", c.get("comment"));
                    out.add(o);
                }
                r.add("comments", out);
                r.addProperty("count", list.size());
                return r;
            }
            case "/StationService/AddComment": {
                me();
                JsonObject c = new JsonObject();
                c.addProperty("user_id", s(user, "mobile"));
                c.addProperty("comment", str("comment"));
                c.addProperty("env", num(req, "station_environment"));
                c.addProperty("att", num(req, "service_attitude"));
                c.addProperty("qual", num(req, "gas_quality"));
                c.addProperty("time", now());
                station(str("station_id")).getAsJsonArray("comments").add(c);
                return r;
            }
            case "/CommService/GetTrafficInfos": {
                String region = str("Region").replace("省", "");
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : state.getAsJsonArray("traffic")) {
                    if (region.equals("中国") || s(e.getAsJsonObject(), "region").replace("省", "").equals(region)) {
                        list.add(e.getAsJsonObject());
                    }
                }
                list.sort(Comparator.comparing((JsonObject t) -> s(t, "createDate")).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject t : page(list)) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"title", "author", "createDate"}) {
                        o.add(k, t.get(k));
                    }
                    o.addProperty("sourceUrl", base + "/CommService/TrafficPage?id=" + s(t, "id"));
                    out.add(o);
                }
                r.add("TrafficInfos", out);
                r.addProperty("count", list.size());
                return r;
            }
            // ---- messages
            case "/MessageService/Query": {
                List<JsonObject> list = messages(false);
                list.sort(Comparator.comparing((JsonObject m) -> s(m, "created_at")).thenComparing(m -> num(m, "id")).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject m : page(list)) {
                    JsonObject o = m.deepCopy();
                    o.remove("to");
                    o.addProperty("url", s(m, "url").startsWith("/") ? base + s(m, "url") : s(m, "url"));
                    out.add(o);
                }
                r.add("messages", out);
                r.addProperty("count", list.size());
                return r;
            }
            case "/MessageService/Read": {
                JsonObject m = null;
                for (JsonObject o : messages(false)) {
                    if (s(o, "id").equals(str("message"))) {
                        m = o;
                    }
                }
                need(m != null, 4001, "消息不存在");
                m.addProperty("is_read", 1);
            }
            // fall through: answers the unread count left
            case "/MessageService/QueryUnreadCount":
                r.addProperty("count", messages(true).size());
                return r;
            // ---- orders
            case "/OrderService/Create":
            case "/OrderService/Update": {
                need(me().has("station"), 5001, "只有绑定加气站的操作员可以开单");
                JsonObject st = station(s(user, "station"));
                need(str("lngStationServiceId").isEmpty() || str("lngStationServiceId").equals(s(st, "id")), 5002,
                        "只能为绑定的加气站开单");
                need(num(req, "amount") >= 1, 5003, "加气量不能小于1公斤");
                JsonObject o;
                if (path.endsWith("Create")) {
                    JsonArray orders = state.getAsJsonArray("orders");
                    o = new JsonObject();
                    o.addProperty("id", String.valueOf(orders.size() + 1));
                    o.addProperty("orderSn", LocalDateTime.now().getYear() + String.format("%06d", orders.size() + 1));
                    o.add("station", st.get("id"));
                    o.addProperty("creator", s(user, "mobile"));
                    o.addProperty("status", ORDER_CREATED);
                    o.addProperty("createdAt", now());
                    o.add("lngOrderPaymentList", new JsonArray());
                    orders.add(o);
                } else {
                    o = order();
                    need(s(o, "station").equals(s(st, "id")), 5002, "只能修改本站的订单");
                    need(ORDER_CREATED.equals(s(o, "status")), 5005, "订单已付款，不能修改");
                }
                double price = num(req, "offerPrice") > 0 ? num(req, "offerPrice") : num(st, "members_price");
                o.addProperty("amount", num(req, "amount"));
                o.addProperty("platformPrice", price);
                o.addProperty("platformTotal", round2(num(req, "amount") * price));
                o.add("transactionPrice", st.get("unit_price"));
                o.addProperty("licenseNumber", str("licenseNumber"));
                o.addProperty("machineNumber", str("machineNumber"));
                o.addProperty("modifiedAt", now());
                r.add("order", orderJson(o));
                return r;
            }
            case "/OrderService/Query": {
                me();
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : state.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (user.has("station") ? s(o, "station").equals(s(user, "station")) : s(o, "consumer").equals(s(user, "mobile"))) {
                        list.add(o);
                    }
                }
                list.sort(Comparator.comparing((JsonObject o) -> s(o, "createdAt")).thenComparing(o -> num(o, "id")).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject o : page(list)) {
                    out.add(orderJson(o));
                }
                r.add("orders", out);
                r.addProperty("count", list.size());
                return r;
            }
            case "/OrderService/QueryDetail":
                me();
                r.add("order", orderJson(order()));
                return r;
            case "/OrderService/WalletPay": {
                me();
                JsonObject o = order();
                need(ORDER_CREATED.equals(s(o, "status")), 5006, "订单已付款");
                double amount = num(o, "platformTotal");
                need(num(user, "balance") >= amount - 0.005, 3001, "余额不足");
                user.addProperty("balance", round2(num(user, "balance") - amount));
                JsonArray payments = o.getAsJsonArray("lngOrderPaymentList");
                JsonObject p = new JsonObject();
                p.addProperty("id", s(o, "id") + "-" + (payments.size() + 1));
                p.add("orderSn", o.get("orderSn"));
                p.add("paidUserId", user.get("mobile"));
                p.addProperty("payMethod", "Wallet");
                p.addProperty("paidAt", now());
                p.addProperty("isSuccessful", "1");
                p.addProperty("isFullPayout", true);
                p.addProperty("amount", amount);
                p.addProperty("tradeNo", "W" + s(o, "orderSn") + (payments.size() + 1));
                p.addProperty("sellerAccount", "");
                p.add("buyerAccount", user.get("mobile"));
                p.addProperty("errorDesc", "");
                payments.add(p);
                o.add("consumer", user.get("mobile"));
                o.addProperty("status", ORDER_PAID);
                o.addProperty("modifiedAt", now());
                r.add("order", orderJson(o));
                r.add("lngOrderPayment", p);
                r.add("balance", user.get("balance"));
                return r;
            }
            default:
                return null;
        }
    }

    // ---- answers

    private JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("succeed", 1);
        r.addProperty("error_code", 0);
        r.addProperty("error_desc", "");
        return r;
    }

    /** Opens a session: sid in the answer, its ASP.NET_SessionId in a Set-Cookie header. */
    private JsonObject signIn(JsonObject u) {
        String sid = token(32, "0123456789ABCDEF");
        setCookie = token(24, "abcdefghijklmnopqrstuvwxyz012345");
        sessions.put(sid, new String[]{s(u, "mobile"), setCookie});
        JsonObject r = ok();
        r.addProperty("sid", sid);
        JsonObject config = new JsonObject();
        config.addProperty("push", 1);
        r.add("config", config);
        JsonObject json = userJson(s(u, "mobile"));
        json.add("score", u.get("score"));
        json.add("joined_at", u.get("joined_at"));
        r.add("User", json);
        if (u.has("station")) {
            r.add("lngServiceStation", stationJson(station(s(u, "station")), null));
        }
        return r;
    }

    /** BaseUser keys; users that have no account (comment authors) get only id and phone. */
    private JsonObject userJson(String mobile) {
        JsonObject u = find("users", "mobile", mobile);
        JsonObject o = new JsonObject();
        o.addProperty("id", mobile);
        o.addProperty("cellPhone", mobile);
        o.addProperty("user_group", u == null ? "P_Driver" : s(u, "user_group"));
        o.addProperty("nickname", u == null ? "" : s(u, "nickname"));
        o.addProperty("gender", u == null ? 0 : (int) num(u, "gender"));
        o.addProperty("brief", u == null ? "" : s(u, "brief"));
        o.addProperty("avatar_large", base + "/Content/images/avatar/" + mobile + ".png");
        o.addProperty("avatar_thumb", base + "/Content/images/avatar/" + mobile + ".png");
        return o;
    }

    /** LngServiceOfStation keys; scores and comment count computed from the station's comments. */
    private JsonObject stationJson(JsonObject st, double[] at) {
        JsonObject o = st.deepCopy();
        JsonArray comments = (JsonArray) o.remove("comments");
        String id = s(st, "id");
        JsonObject loc = new JsonObject();
        loc.add("longitude", st.get("longitude"));
        loc.add("latitude", st.get("latitude"));
        loc.add("name", st.get("address"));
        loc.addProperty("cityCode", s(st, "city").startsWith("武汉") ? "218" : "");
        o.add("location", loc);
        o.addProperty("lngStationServiceId", id);
        o.addProperty("is_fav", user != null && fav(st.get("id").getAsInt()) != null);
        o.add("avatar", photo("/Content/images/station/" + id + ".png"));
        JsonArray albums = new JsonArray();
        for (int i = 1; i <= num(st, "albums"); i++) {
            JsonObject a = photo("/Content/images/station/" + id + "_" + i + ".png");
            a.addProperty("width", 640);
            a.addProperty("height", 360);
            a.addProperty("is_cover", i == 1);
            albums.add(a);
        }
        o.add("albums", albums);
        String[] keys = {"env", "att", "qual"};
        String[] names = {"station_environment", "service_attitude", "gas_quality"};
        for (int k = 0; k < 3; k++) {
            double sum = 0;
            for (JsonElement c : comments) {
                sum += num(c.getAsJsonObject(), keys[k]);
            }
            o.addProperty(names[k], comments.size() == 0 ? 0 : Math.round(sum * 10 / comments.size()) / 10.0);
        }
        o.addProperty("average_score", Math.round(averageScore(st)));
        o.addProperty("comment_count", comments.size());
        if (at != null) {
            o.addProperty("distance", Math.round(distance(at, st)));
        }
        return o;
    }

    /** LngOrder keys: lngService, creator and consumer spelled out, dates as the app parses them. */
    private JsonObject orderJson(JsonObject order) {
        JsonObject o = order.deepCopy();
        o.add("lngService", stationJson(station(s(o, "station")), null));
        o.remove("station");
        o.add("creator", userJson(s(order, "creator")));
        if (order.has("consumer")) {
            o.add("consumer", userJson(s(order, "consumer")));
        }
        return o;
    }

    private JsonObject photo(String path) {
        JsonObject p = new JsonObject();
        p.addProperty("thumb", base + path);
        p.addProperty("large", base + path);
        return p;
    }

    // ---- state look-ups

    private JsonObject me() {
        need(user != null, 1001, "请先登录");
        return user;
    }

    private JsonObject station(String id) {
        JsonObject st = find("stations", "id", id);
        need(st != null, 2101, "加气站不存在");
        return st;
    }

    private JsonObject order() {
        JsonObject o = find("orders", "orderSn", str("orderSn"));
        need(o != null, 5004, "订单不存在");
        return o;
    }

    private JsonElement fav(int stationId) {
        for (JsonElement e : user.getAsJsonArray("favs")) {
            if (e.getAsInt() == stationId) {
                return e;
            }
        }
        return null;
    }

    private List<JsonObject> messages(boolean unreadOnly) {
        List<JsonObject> list = new ArrayList<>();
        String mobile = s(me(), "mobile");
        for (JsonElement e : state.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "to").equals(mobile) && (!unreadOnly || num(m, "is_read") == 0)) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(array)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private double averageScore(JsonObject st) {
        double sum = 0;
        JsonArray comments = st.getAsJsonArray("comments");
        for (JsonElement c : comments) {
            sum += num(c.getAsJsonObject(), "env") + num(c.getAsJsonObject(), "att") + num(c.getAsJsonObject(), "qual");
        }
        return comments.size() == 0 ? 0 : sum / comments.size() / 3;
    }

    /** The request page (page_number from 1, page_size) of a list. */
    private <T> List<T> page(List<T> all) {
        int size = (int) num(req, "page_size");
        int from = Math.min((Math.max((int) num(req, "page_number"), 1) - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    /** {longitude, latitude} of a LngLocation object, or null. */
    private static double[] location(JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        double lng = num(e.getAsJsonObject(), "longitude");
        double lat = num(e.getAsJsonObject(), "latitude");
        return Double.isNaN(lng) || Double.isNaN(lat) || (lng == 0 && lat == 0) ? null : new double[]{lng, lat};
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] at, JsonObject st) {
        double la1 = Math.toRadians(at[1]);
        double la2 = Math.toRadians(num(st, "latitude"));
        double dLng = Math.toRadians(num(st, "longitude") - at[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- values

    private String str(String key) {
        return s(req, key);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A number, also from a string; NaN for "NaN", 0 when absent or not a number. */
    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean flag(JsonObject o, String key) {
        return s(o, key).equals("1") || s(o, key).equals("true");
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    private String token(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return b.toString();
    }

    private static void need(boolean condition, int code, String desc) {
        if (!condition) {
            throw new Fail(code, desc);
        }
    }

    /** A refused request: answered with succeed 0, error_code and error_desc. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    // ---- HTTP

    private static String param(String form, String name) {
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith("ASP.NET_SessionId=")) {
                    return c.trim().substring("ASP.NET_SessionId=".length());
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

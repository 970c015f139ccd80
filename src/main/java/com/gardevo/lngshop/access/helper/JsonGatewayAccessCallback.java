/*
 * Wraps an AjaxCallback that expects a JSON object for one gateway request. Before the request
 * runs, it attaches the stored ASP.NET session id as a cookie. When the response arrives, it saves
 * any new session id, builds a response model of the given class from the JSON, and passes that
 * model to the business callback if it succeeded or if the error handler lets it through. Only on
 * the development server type, it also keeps static bandwidth-throttling state that all instances
 * share and that bandwidthThrottlingLock guards: callback() adds each response's byte count, a 250
 * ms timer runs while throttling is forced and drives measureBandwidthUsage through a shared
 * Handler, and run() makes background threads sleep until throttleWakeUpTime. toString() builds
 * the debug text and, as a side effect, fills message, request, response and netSize.
 */
package com.gardevo.lngshop.access.helper;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.SESSION;
import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseErrorHandler;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.library.androidquery.callback.AjaxCallback;
import com.gardevo.lngshop.library.androidquery.callback.AjaxStatus;
import com.gardevo.lngshop.library.androidquery.util.AQUtility;
import com.gardevo.lngshop.model.datatypes.SERVER_TYPE;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json作为接口数据基本格式的请求回调类
 *
 * @param <T> BaseGatewayResponseModel
 */
class JsonGatewayAccessCallback<T extends BaseGatewayResponseModel> extends AjaxCallback<JSONObject> {

    /**
     * Pretty-printing Gson, used only by beautifyJsonString to reformat the request and response
     * JSON for the debug text.
     */
    private Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The same cookie name is sent in run() and searched for among the response cookies in
     * callback(url, json, status).
     */
    private static String ASP_COOKIE_NAME = "ASP.NET_SessionId";
    IBusinessMessageCallback gatewayObjectCallback;
    /**
     * 发起请求时间
     */
    public long startTimestamp;
    /**
     * 请求返回时间
     */
    public long endTimestamp;

    /**
     * Set only as a side effect of toString(), like request, response and netSize; all four stay
     * null until toString() has run.
     */
    public String message;

    public String request;

    public String response;

    public String netSize;

    private BaseGatewayResponseErrorHandler baseGatewayResponseErrorHandler;
    private LngShopSharedPreferencesAccessor lngShopSharedPreferencesAccessor;
    /**
     * Instantiated reflectively for every response, so the class needs an accessible no-argument
     * constructor.
     */
    private Class<T> gatewayObjClass;

    // Throttling bandwidth usage methods and variables
    static Handler mHandler = null;

    /**
     * End of the current one-second measurement period; recordBandwidthUsage resets it to now plus
     * 1000 ms.
     */
    static Date bandwidthMeasurementDate = new Date();

    /**
     * Time until which run() puts non-UI threads to sleep before sending; null means no throttle
     * has been computed yet.
     */
    public static Date throttleWakeUpTime = null;
    /**
     * Byte budget per second; with the default 14800, maxUploadReadLength allows at most 3700
     * bytes per fetch.
     */
    public static long maxBandwidthPerSecond = 14800;
    public static long bandwidthUsedInLastSecond = 0;
    public static long averageBandwidthUsedPerSecond = 0;
    static boolean forceThrottleBandwith = false; //set to true to force bandwidth throttling for development debug purposes
    static Object bandwidthThrottlingLock = new Object();
    /**
     * Byte counts of recent measurement periods; recordBandwidthUsage trims it to at most five
     * entries before appending one, so it holds up to six.
     */
    public static ArrayList<Integer> bandwidthUseageTracker = new ArrayList<Integer>();
    TimerTask task;
    Timer timer;

    /**
     * Records the start time. On the development server, it creates the shared Handler once and a
     * timer task for this instance, and starts the timer only while throttling is forced.
     */
    public JsonGatewayAccessCallback(ContextWrapper contextWrapper, IBusinessMessageCallback gatewayObjectCallback, Class<T> gatewayObjClass) {
        this.gatewayObjectCallback = gatewayObjectCallback;
        this.gatewayObjClass = gatewayObjClass;

        baseGatewayResponseErrorHandler = new BaseGatewayResponseErrorHandler(contextWrapper);
        lngShopSharedPreferencesAccessor = new LngShopSharedPreferencesAccessor(contextWrapper);

        this.startTimestamp = System.currentTimeMillis();

        if (isServerTypeDevelopment()) {
            if (mHandler == null) {
                // Created by the first instance and reused by later ones; a message with what == 1
                // runs performThrottling on the thread of the looper this Handler was bound to.
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        if (msg.what == 1) {
                            performThrottling();
                        }
                    }
                };
            }
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
            // Daemon timer, so it does not keep the process alive; callback() cancels it once the
            // response has been handled.
            timer = new Timer(true);

            if (isBandwidthThrottled()) {
                //start the timer. This makes BandwidthUse tracking work in the background at all times
                timer.schedule(task, 250, 250);
            }
        }
    }

    private boolean isServerTypeDevelopment() {
        return SERVER_TYPE.SERVER_TYPE_DEVELOPMENT.equals(LngShopConfig.CURRENT_SERVER_TYPE);
    }

    /**
     * Waits out any pending throttle, then sets the session cookie; both must happen before
     * super.run() sends the request.
     */
    @Override
    public void run() {
        long sleepTimeMillis = 0;

        if (isServerTypeDevelopment()) {
            try {
                //do any previous bandwidth throttle
                synchronized (bandwidthThrottlingLock) {
                    if (throttleWakeUpTime != null) {
                        Date now = new Date();

                        if (throttleWakeUpTime.after(now)) {
                            // The UI thread is never put to sleep; for it, sleepTimeMillis stays
                            // 0.
                            if (!AQUtility.isUIThread()) {
                                //Sleep for milliseconds we need to sleep
                                now = new Date();
                                // For example, a wake-up time 300 ms after now gives a 300 ms
                                // sleep; the sleep itself happens after the lock is released, so
                                // other threads can keep updating the counters.
                                sleepTimeMillis = throttleWakeUpTime.getTime() - now.getTime();
                            }
                        }
                    }
                }

                if (sleepTimeMillis > 0) {
                    Thread.sleep(sleepTimeMillis);
                }
            } catch (Exception e) {
                //nothing to do. Just proceed with loading anyway
            }
        }

        // No cookie is added when no session id is stored yet, so the first request goes out
        // without one.
        String sessionid = SESSION.getInstance().getSessionId();

        if (StringUtils.isNotEmpty(sessionid)) {
            this.cookie(ASP_COOKIE_NAME, sessionid);
        }

        super.run();
    }

    /**
     * After super.callback() has delivered the result, adds the response size to the current
     * period's count and stops this request's timer.
     */
    @Override
    public void callback() {
        super.callback();

        //keep track of how much data was in the last HTTP response received
        int byteLength = 0;

        // With no response data, byteLength stays 0 and the shared counter is not touched.
        if (status.getData() != null) {
            byteLength = status.getData().length;
        }

        if (isServerTypeDevelopment()) {
            try {
                if (byteLength > 0) {
                    synchronized (bandwidthThrottlingLock) {
                        // Re-entering the same monitor inside incrementBandwidthUsedInLastSecond
                        // is allowed because Java monitors are reentrant.
                        incrementBandwidthUsedInLastSecond(byteLength);
                    }
                }
            } catch (Exception e) {
            }

            //cancel the timer
            timer.cancel();
        }
    }

    /**
     * Setting endTimestamp here marks the request as finished, which lets JsonGatewayAccessor
     * prune it from its in-flight list.
     */
    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        DebugMessageAccessor.finishSendingMessage(this);

        endTimestamp = System.currentTimeMillis();
        if (StringUtils.isNotEmpty(status.getHeader("Set-Cookie"))) {
            List<Cookie> cookies = status.getCookies();

            // Only the first cookie with the ASP.NET name is used; its value updates both the
            // in-memory SESSION and the shared preferences, so the id survives a restart.
            for (Cookie cookie : cookies) {
                if (ASP_COOKIE_NAME.equals(cookie.getName())) {
                    SESSION.getInstance().setSessionId(cookie.getValue());
                    lngShopSharedPreferencesAccessor.setAspNetSessionId(cookie.getValue());
                    break;
                }
            }
        }

        // When no JSON object was delivered, the business callback is not called at all.
        if (json != null) {
            callBusinessLogicCallback(json);
        }
    }

    /**
     * Builds a fresh response model from the JSON, stamps it with the URL, and decides whether the
     * business callback sees it.
     */
    @SuppressWarnings("unchecked")
    private void callBusinessLogicCallback(JSONObject json) {
        BaseGatewayResponseModel gatewayObj = null;
        try {
            gatewayObj = gatewayObjClass.newInstance();
            gatewayObj.fromJson(json);
            gatewayObj.setUrl(getUrl());

            if (isServerTypeDevelopment()) {
                // Calling toString() here also fills the message, request, response and netSize
                // fields as a side effect.
                gatewayObj.setDebugInfo(toString());
            }

            // The error handler is consulted only for unsuccessful responses, and the business
            // callback runs only if the handler returns true.
            if (gatewayObj.isSuccessful() || baseGatewayResponseErrorHandler.handle(gatewayObj)) {
                gatewayObjectCallback.onMessageResponse(gatewayObj);
            }
        } catch (InstantiationException e) {
            // Reflection failures are only printed; the business callback is not called.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // 响应无法解析：作为失败结果交给业务回调
            gatewayObj.setUrl(getUrl());
            // Marks the model as failed with a parse-failure description, so the error handler
            // treats it like a server-side failure.
            gatewayObj.succeed = 0;
            gatewayObj.error_desc = "数据解析失败";
            if (baseGatewayResponseErrorHandler.handle(gatewayObj)) {
                gatewayObjectCallback.onMessageResponse(gatewayObj);
            }
        }
    }

    /**
     * Records how much network bandwidth our app has used in each
     * of the previous measurement periods (at most the last few).
     */
    static void recordBandwidthUsage() {
        //calculate the time interval to measure the bandwidth used during
        Date now = new Date();
        // Closes the current measurement period: it drops old entries, appends this period's byte
        // count, starts a new one-second period and recomputes the average.
        long millisecondsTillNextBandwidthPeriod = 0;

        // A period with no traffic wipes all history, so the average falls to 0 immediately.
        if (bandwidthUsedInLastSecond != 0) {
            // This value is negative when the measurement date has already passed.
            millisecondsTillNextBandwidthPeriod = (bandwidthMeasurementDate.getTime()) - (now.getTime());

            while (((millisecondsTillNextBandwidthPeriod < 0) || (bandwidthUseageTracker.size() > 5)) && (bandwidthUseageTracker.size() > 0)) {
                //while time interval is up OR bandwidthUseageTracker tracks too many periods,
                //remove the oldest bandwidth usage
                bandwidthUseageTracker.remove(0);

                // Each removal moves the gap 1 ms toward zero; for example, a gap of -3 removes at
                // most three old entries, on top of any removed to keep the size at five or fewer.
                millisecondsTillNextBandwidthPeriod++; //move up millisecondsTillNextBandwidthPeriod toward 0...
            }
        } else {
            //Clear bandwidthUseageTracker if no bandwidthUsedInLastSecond for this period
            bandwidthUseageTracker.clear();
        }

        Log.d("THROTTLING", "[THROTTLING] ===Used:" + bandwidthUsedInLastSecond + " bytes of bandwidth in last measurement period===");

        // This period's count is appended even when it is 0.
        bandwidthUseageTracker.add((int) (bandwidthUsedInLastSecond));
        bandwidthMeasurementDate = new Date();
        bandwidthMeasurementDate.setTime(bandwidthMeasurementDate.getTime() + 1000L);

        bandwidthUsedInLastSecond = 0;

        //calculate the average bandwidth used over the measured periods
        long totalBandwidthUsed = 0;
        Integer period_bandwidth = 0;

        for (int i = 0; i < bandwidthUseageTracker.size(); i++) {
            period_bandwidth = bandwidthUseageTracker.get(i);
            totalBandwidthUsed += period_bandwidth;
        }

        // Integer average; the list is never empty here because an entry was just added. For
        // example, [3000, 5000, 0] gives 2666.
        averageBandwidthUsedPerSecond = (totalBandwidthUsed / bandwidthUseageTracker.size());
    }

    /**
     * Runs on every timer tick while throttling is forced: it closes the period if it has ended,
     * then converts any overrun of the budget into a wake-up time.
     */
    static void measureBandwidthUsage() {
        try {
            if (isBandwidthThrottled()) {
                synchronized (bandwidthThrottlingLock) {
                    if ((bandwidthMeasurementDate == null) || bandwidthMeasurementDate.before(new Date())) {
                        recordBandwidthUsage();
                    }

                    // For example, 18500 bytes used against a 14800 budget gives -3700, so
                    // sleepSeconds is 0.25 and the wake-up time is 250 ms from now.
                    long bandwidthRemaining = maxBandwidthPerSecond - bandwidthUsedInLastSecond;

                    //if user has now gone over maxBandwidthPerSecond,
                    //determine when to wake up the thread again
                    if (bandwidthRemaining < 0) {
                        //here were calculating approx when the thread should wake if it goes over bandwidth threshold (if it hasn't already)
                        double sleepSeconds = (-bandwidthRemaining) / (maxBandwidthPerSecond * 1.0);
                        throttleWakeUpTime = new Date();

                        // milliseconds to sleep
                        long sleep = (long) (sleepSeconds * 1000);
                        throttleWakeUpTime.setTime(throttleWakeUpTime.getTime() + sleep);
                    }
                }

                // Printed on every tick while a wake-up time is set, even after that time has
                // passed.
                if (throttleWakeUpTime != null) {

                    String msgDesc2 = "[THROTTLING] Sleeping request until after "
                            + throttleWakeUpTime.toString();

                    System.out.print(msgDesc2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // allow bandwidth to be throttled on a time basis
    public void performThrottling() {
        // Reached from the Handler every 250 ms while the timer runs; it re-checks the flag
        // because throttling can be switched off after the timer has started.
        if (isBandwidthThrottled()) {
            measureBandwidthUsage();
        }
    }

    /**
     * Returns how many bytes a single read may transfer: a quarter of the per-second budget, cut
     * down so that the period total stays within the budget. For example, with a 14800 budget and
     * 12000 bytes used, 3700 becomes 2800; with 15000 bytes used, it becomes 0.
     */
    static long maxUploadReadLength() {
        long maxUploadsPerFetch = (maxBandwidthPerSecond / 4);

        try {
            synchronized (bandwidthThrottlingLock) {
                // throttle bandwidth if going over on bandwidth usage
                if (maxBandwidthPerSecond > 0) {
                    if (((bandwidthUsedInLastSecond + maxUploadsPerFetch) > maxBandwidthPerSecond)) {
                        //reduce read byte count so that we don't upload above our set bandwidth per second rate.
                        maxUploadsPerFetch = maxBandwidthPerSecond - bandwidthUsedInLastSecond;

                        if (maxUploadsPerFetch < 0) {
                            maxUploadsPerFetch = 0;
                        }
                    }
                }

                // throttle based on time calculations
                if ((0L == maxUploadsPerFetch) || (bandwidthMeasurementDate == null) || bandwidthMeasurementDate.before(new Date())) {
                    // When the allowance is 0 or the period has ended, run() waits until the end
                    // of the measurement period, or does not wait if that date is null.
                    throttleWakeUpTime = bandwidthMeasurementDate;
                }
            }
        } catch (Exception e) {
        }

        return maxUploadsPerFetch;
    }

    public static void incrementBandwidthUsedInLastSecond(long additionalBandwidthUsedInLastSecond) {
        try {
            synchronized (bandwidthThrottlingLock) {
                // Guarded so that increments from concurrent callbacks are not lost.
                bandwidthUsedInLastSecond += additionalBandwidthUsedInLastSecond;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Determines whether the bandwidth is being throttled to keep usage below limits
     *
     * @return Returns true if bandwidths are currently being throttled
     */
    public static boolean isBandwidthThrottled() {

        // Throttling is active only while it is forced. Constructors check this flag at creation,
        // so switching it on later does not start timers for callbacks that already exist.
        return forceThrottleBandwith;
    }

    /**
     * Forces the bandwidth to be throttled
     *
     * @param throttle Pass true to force throttling, or false to remove the force
     */
    public static void setForceThrottleBandwidth(boolean throttle) {
        forceThrottleBandwith = throttle;
    }

    /**
     * Sets the maximum number of bytes per second that are allowed to be transferred.
     *
     * @param bandWidth The maximum bytes to allow per second
     */
    public static void setMaxBandwidthPerSecond(int bandWidth) {
        // Affects the next measurement; existing wake-up times are not recalculated.
        maxBandwidthPerSecond = bandWidth;
    }

    @Override
    public String toString() {
        // Builds the labelled debug text: creation time, end time (only once set), URL, request
        // JSON, and either the parsed response with its size and duration or the raw or error
        // text.
        StringBuilder msgDesc = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH时mm分ss秒SSS");

        msgDesc.append("创建时间：").append(sdf.format(new Date(this.startTimestamp))).append("\n\n");
        if (0 != this.endTimestamp) {
            msgDesc.append("结束时间：").append(sdf.format(new Date(this.endTimestamp))).append("\n\n");
        }
        msgDesc.append("地址：").append(this.getUrl()).append("\n\n");
        this.message = "地址：" + this.getUrl();

        if (params != null) {
            // Reads the "json" parameter that JsonGatewayAccessor.doAjaxRequest puts into params.
            final String requestJson = beautifyJsonString((String) params.get("json"));
            msgDesc.append("请求：\n").append(requestJson).append("\n\n");
            this.request = "请求：\n" + requestJson + "\n\n";
        } else {
            msgDesc.append("请求：{}\n\n");
            this.request = "请求：{}";
        }

        if (getResult() != null) {
            final String responseJson = beautifyJsonString(getResult().toString());
            msgDesc.append("响应：\n").append(responseJson).append("\n\n");
            this.response = "响应：\n" + "json:" + responseJson;
            // Size in bytes in the platform default charset, which can differ from the length in
            // characters.
            float m = getResult().toString().getBytes().length;//这种方法是得到此String使用平台默认字符集进行编码的结果byte(字节)。
            // For example, 2560 bytes is shown as "2.5k" and 800 bytes as "800b".
            if (getResult().toString().getBytes().length > 1024) {
                m = m / 1024;//要Byte换成KB就用1024 ,换成MB就再除一级
                DecimalFormat s = new DecimalFormat("#.##");
                msgDesc.append("网络包大小：").append(s.format(m)).append("k");
                this.netSize = "网络包大小：" + s.format(m) + "k";

            } else {
                msgDesc.append("网络包大小：").append(getResult().toString().getBytes().length).append("b");
                this.netSize = "网络包大小：" + getResult().toString().getBytes().length + "b";
            }
            //1000 毫秒 = 1秒
            msgDesc.append("\n网络请求时间: ").append((endTimestamp - startTimestamp) / 1000);
        } else {
            try {
                if (getStatus() != null && getStatus().getData() != null) {
                    // Without a parsed result, shows the raw bytes decoded with the callback's
                    // encoding, or else the status error text.
                    String str = new String(getStatus().getData(), getEncoding());
                    msgDesc.append("响应：").append(str).append("\n\n");
                    this.response = "响应：" + str;
                } else {
                    String str = getStatus() != null ? getStatus().getError() : null;
                    msgDesc.append("响应：").append(str).append("\n\n");
                    this.response = "响应：" + str;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return msgDesc.toString();
    }

    private String beautifyJsonString(String uglyJsonStr) {
        // A missing or empty request or response is shown as an empty string instead of being
        // parsed.
        if (StringUtils.isEmpty(uglyJsonStr)) {
            return "";
        }

        final JsonParser jp = new JsonParser();
        final JsonElement je = jp.parse(uglyJsonStr);
        return gson.toJson(je);
    }

}

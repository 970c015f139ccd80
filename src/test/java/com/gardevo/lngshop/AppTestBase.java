/*
 * Base for Robolectric tests of the app. Before each test it starts the test gateway server,
 * grants runtime permissions, installs a last known GPS fix and a matching geocoder address, and
 * restarts the app's location singleton on the current application. The helpers pump the main
 * looper while background requests finish, launch screens, read and type text, sign in and
 * simulate drags. Subclasses share the gateway and app fields set up here.
 */
package com.gardevo.lngshop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.gateway.stub.GatewayServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the gateway stand-in, with a device location in Wuhan.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Accounts the test gateway accepts: a driver and a station operator bound to a station.
     */
    public static final String DRIVER = "13800000001";
    public static final String DRIVER_PASSWORD = "driver123";
    public static final String OPERATOR = "13900000002";
    public static final String OPERATOR_PASSWORD = "operator123";

    /**
     * Set anew by startGatewayAndDevice before every test.
     */
    protected GatewayServer gateway;
    protected Application app;

    @Before
    public void startGatewayAndDevice() throws Exception {
        gateway = GatewayServer.startForTests();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so code that needs location, camera or calling runs without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5085);
        fix.setLongitude(114.4092);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The address carries the same coordinates as the fix, so reverse geocoding of the device
        // position yields it.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("湖北省");
        address.setLocality("武汉市");
        address.setSubLocality("洪山区");
        address.setThoroughfare("光谷大道");
        address.setAddressLine(0, "湖北省武汉市洪山区光谷大道");
        address.setLatitude(fix.getLatitude());
        address.setLongitude(fix.getLongitude());
        shadowOf(LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));
        // A new process on a device: the app's location singleton starts afresh on this application.
        Field instance = com.gardevo.lngshop.map.LocationManager.class.getDeclaredField("_INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        com.gardevo.lngshop.map.LocationManager.getInstance().start();
    }

    /** Idles the main looper until the condition holds, letting background HTTP calls finish. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The condition is checked after each idle pass, so a condition that already holds returns
        // after one pass; otherwise it polls every 20 ms for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Fails the test instead of letting it hang.
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a while so that pending requests finish. */
    protected static void settle() {
        // A condition that only watches the clock makes waitUntil idle for about 400 ms; it cannot
        // time out, since 400 ms is well under the 10 s limit.
        long end = System.currentTimeMillis() + 400;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        // setup runs the activity through create, start and resume and makes it visible, then
        // settle lets the requests it started finish.
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /**
     * A missing id or a view that is not a TextView throws, failing the test.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Takes the next intent the activity started off Robolectric's queue, or gives null when there
     * is none.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in through the app's own UserAccessor.login, as the sign-in screen does. */
    protected void signInAs(String mobile, String password) {
        // An array so the lambda can set it; done only turns true on success, so a rejected
        // sign-in makes waitUntil fail after 10 s.
        boolean[] done = {false};
        new UserAccessor(app).login(mobile, password, response -> done[0] = response.isSuccessful());
        waitUntil(() -> done[0]);
    }

    /**
     * Drags a finger slowly (no fling) over the view from one height to another and lets go: from
     * 10 to 1010 pulls to refresh; upwards it scrolls a list towards its end.
     */
    protected static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // One event per 20 px: dragging 10 to 1010 gives 50 steps, DOWN at y 10, MOVEs at 10 + 20
        // i, and UP at 1010. Events are 1000 ms apart in event time, which keeps the speed far
        // below a fling.
        int steps = Math.abs(toY - fromY) / 20;
        for (int i = 0; i <= steps; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, action, 10, fromY + (toY - fromY) * i / steps, 0));
        }
        settle();
    }
}

// Stand-in for the Baidu location SDK's LocationClient: fixes from Android's LocationManager, addresses from Android's Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static Geocoder geocoder;

    private final Context context;
    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    /**
     * Hands the current fix, if there is one, to the listeners and comes back after the scan span.
     */
    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            BDLocation location = getLastKnownLocation();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (option.scanSpan >= 1000)
                handler.postDelayed(this, option.scanSpan);
        }
    };

    /**
     * The one Android geocoder that gives the stand-in SDK its addresses, for fixes and for
     * GeoCoder alike; under Robolectric a test sets its answers through its ShadowGeocoder.
     */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null)
            geocoder = new Geocoder(context.getApplicationContext());
        return geocoder;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(delivery);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(delivery);
    }

    /**
     * The device's last GPS fix (type 61), else its last network fix (type 161); null when it has
     * none or the app may not read it.
     */
    public BDLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        int locType = 61;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                locType = 161;
            }
        } catch (SecurityException e) {
            return null;
        }
        if (fix == null)
            return null;
        String addrStr = "";
        Address address = new Address(null);
        if (option.isNeedAddress) {
            try {
                List<android.location.Address> found = geocoder(context)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address first = found.get(0);
                    if (first.getAddressLine(0) != null)
                        addrStr = first.getAddressLine(0);
                    address = new Address(first.getAdminArea());
                }
            } catch (IOException e) {
                // no geocoder service reachable: the fix comes without an address
            }
        }
        return new BDLocation(locType, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), addrStr, address);
    }
}

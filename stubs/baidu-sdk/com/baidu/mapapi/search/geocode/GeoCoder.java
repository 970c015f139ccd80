// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding through Android's Geocoder.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * The result reaches the listener later, on the main thread; RESULT_NOT_FOUND when the
     * geocoder knows no address there.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) throws IOException {
        // The SDK searches in the background and reports failure in the result; here Android's
        // Geocoder runs on the calling thread, so the call blocks and an IOException reaches the
        // caller.
        List<Address> found = LocationClient.geocoder(MapView.applicationContext)
                .getFromLocation(option.location.latitude, option.location.longitude, 1);
        final ReverseGeoCodeResult result;
        if (found == null || found.isEmpty()) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        } else {
            Address address = found.get(0);
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = address.getAdminArea();
            detail.city = address.getLocality();
            detail.district = address.getSubLocality();
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, detail, address.getAddressLine(0));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

/*
 * Keeps one process-wide Baidu LocationClient, created lazily with the application context and set
 * to request a fix every 5000 ms with address data. The manager is the client's only registered
 * listener and passes each fix that checkLocation accepts to every listener in its set. Rejected
 * fixes are only logged. Callers run the client with start and stop. getLocation and getAddress
 * read the client's last known location instead of waiting for a callback.
 */
package com.gardevo.lngshop.map;

import android.content.Context;
import android.util.Log;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gardevo.lngshop.LngShopApplication;
import com.gardevo.lngshop.model.LngLocation;

import java.util.HashSet;

/**
 * 统一处理位置
 */
public class LocationManager implements BDLocationListener {

    private final static String TAG = LocationManager.class.getName();

    private LocationClient locationClient;
    /**
     * A set, so adding the same listener twice keeps one entry; the order in which listeners are
     * notified is not defined.
     */
    private HashSet<BDLocationListener> locationListeners = new HashSet<BDLocationListener>();

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static LocationManager _INSTANCE;

    private LocationManager(Context context) {

        // config client option
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 5000;
        // Passes the 5000 ms interval between location requests.
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(false);//可选，默认false,设置是否使用gps，如果设置需要为true，权限内容:android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION
        option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(false);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要

        // The application context keeps the client from holding on to a short-lived screen.
        locationClient = new LocationClient(context.getApplicationContext(), option);
        locationClient.registerLocationListener(this);
    }

    public static LocationManager getInstance() {

        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (_INSTANCE == null) {
            synchronized (LocationManager.class) {
                if (_INSTANCE == null) {
                    Context applicationContext = LngShopApplication.getInstance();
                    _INSTANCE = new LocationManager(applicationContext);
                }
            }
        }
        return _INSTANCE;
    }


    public void start() {

        // Guarded, so calling start on a running client or stop on a stopped one does nothing.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stop() {

        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }


    /**
     * 接收到定位结果 回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {

        // Only accepted fixes reach listeners, and a rejected fix produces a log line instead.
        if (checkLocation(location)) {
            for (BDLocationListener listener : locationListeners) {
                listener.onReceiveLocation(location);
            }
        }
    }

    private boolean checkLocation(BDLocation location) {
        // A null fix is rejected at once and logs nothing.
        boolean result = (location != null);
        if (result)
            switch (location.getLocType()) {
                case 0:
                    result = false;
                    break;
                case 62:
                    result = false;
                    // 无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位
                    break;
                case 63:
                    result = false;
                    // 网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位
                    break;
                case 67:
                    result = false;
                    //离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果  * 离线定位成功，离线定位结果也是通过onReceiveLocation方法返回
                    break;
                case 167:
                    result = false;
                    //服务端定位失败，没有对应的位置信息
                    break;
                // Codes not listed are checked against two ranges. For example, 505 falls in
                // 501..700 and is rejected, 164 falls in 162..167 and is rejected, and 161 is
                // outside both ranges and is accepted.
                default:
                    int i = location.getLocType();
                    boolean needRelocation = (i >= 162 && i <= 167);
                    boolean configIssues = (i >= 501 && i <= 700);
                    if (needRelocation || configIssues) {
                        result = false;
                        break;
                    }
            }

        if (!result) {
            if (location != null)
                Log.d(TAG, "定位错误，错误代码:" + location.getLocType());
        }

        return result;
    }


    public LngLocation getLocation() {
        LngLocation lngLocation = null;
        // Returns null until the client has a last known location; otherwise the fix is wrapped in
        // a LngLocation.
        BDLocation location = locationClient.getLastKnownLocation();
        if (location != null) {
            lngLocation = new LngLocation(location);
        }
        return lngLocation;
    }

    public Address getAddress() {
        Address address = null;
        // Returns null when there is no last known location; otherwise returns whatever address
        // the fix carries.
        BDLocation location = locationClient.getLastKnownLocation();
        if (location != null) {
            address = location.getAddress();
        }
        return address;
    }

    /**
     * 添加位置监听器
     * 已注册过的监听器不会重复添加
     */
    public void addLocationListener(BDLocationListener locationListener) {
        // A null listener is ignored, so the set never holds null.
        if (locationListener != null) {
            this.locationListeners.add(locationListener);
        }
    }

    /**
     * 移除位置监听器
     */
    public void removeLocationListener(BDLocationListener locationListener) {
        if (locationListener != null) {
            this.locationListeners.remove(locationListener);
        }
    }
}

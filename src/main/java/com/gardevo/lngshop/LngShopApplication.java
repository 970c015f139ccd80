/*
 * Sets up process-wide state once, when Android creates the application. It stores itself for
 * getInstance, starts the shared image loader with default settings, copies the saved user id, sid
 * and ASP.NET session cookie from preferences into the SESSION singleton, and starts location
 * updates. It also reports the installed versionCode.
 */
package com.gardevo.lngshop;

import android.app.Application;
import android.content.pm.PackageManager;

import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.map.LocationManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载、恢复登录会话、开始定位
 */
public class LngShopApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static LngShopApplication instance;

    public static LngShopApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // 恢复上次的登录会话
        LngShopSharedPreferencesAccessor lngShopSharedPreferencesAccessor = new LngShopSharedPreferencesAccessor(this);
        // SESSION is filled here before any screen runs, so a session saved earlier is in place
        // from the start.
        SESSION session = SESSION.getInstance();
        session.uid = lngShopSharedPreferencesAccessor.getUserId();
        session.sid = lngShopSharedPreferencesAccessor.getSid();
        session.setSessionId(lngShopSharedPreferencesAccessor.getAspNetSessionId());

        LocationManager.getInstance().start();
    }

    /**
     * 当前应用的版本号（versionCode），取不到时为 0
     */
    public int getCurrentVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the package manager cannot find this app's own package; 0 is then
            // lower than any real version.
            e.printStackTrace();
            return 0;
        }
    }
}

/*
 * Persists the signed-in user's state in the private "user_preferences" SharedPreferences file:
 * the login flag, session id, user and bound station as JSON strings, push and first-run flags,
 * device UUID, a server session id and the newest known APK version code. Each setter opens an
 * editor and commits synchronously before returning. The server session id and APK version are
 * also cached in instance fields and are read from disk only while the cached value is empty or 0.
 * A separate static pair of int helpers works on a second file named "network", which
 * clearNetWorkStatus empties. showHasLoginDialog offers to send the user to sign-in.
 */
package com.gardevo.lngshop.access;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.annotation.NonNull;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.SESSION;
import com.gardevo.lngshop.activity.B0_SigninActivity;
import com.gardevo.lngshop.model.CertificatedUser;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;
import com.gardevo.mobile.framework.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LngShopSharedPreferencesAccessor {
    private static final String KEY_USER_PREFERENCES = "user_preferences";
    private static final String KEY_USER_IS_LOGIN = "isLogin";
    private static final String KEY_USER_SID = "sid";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    private static final String KEY_USER_UID = "uid";

    private static final String KEY_USER_NICK_NAME = "nickename";

    //用来持久化已登录用户的凭证信息（用户id）
    private static final String KEY_USER_JSON = "certificated_user";

    //是否接收推送
    private static final String KEY_ENABLE_PUSH = "push";

    //绑定的常用加气站信息（经纬度等）
    private static final String KEY_STATION_JSON = "binding_station";
    /**
     * Key for the server session id; its value is also cached in aspNetSessionId.
     */
    private static final String KEY_ASP_NET_SESSION_ID = "server_dependent_sid";

    //第一次启动时展开引导页面
    private static final String KEY_USER_FIRST_RUN_LEAD = "should_show_lead_page";

    /**
     * Key for the newest APK version code seen; its value is also cached in latestApkVersion.
     */
    private static final String KEY_LATEST_APK_VERSION = "LNGSHOP_LATEST_APK_VERSION";

    /**
     * Guest placeholder returned by getCertificatedUser when no user JSON is stored. Every such
     * caller gets this same instance, so changing its fields changes it for all later callers.
     */
    private static final CertificatedUser VIRTUAL_USER = new CertificatedUser();

    static {
        // Guest defaults: an undefined group, a greeting as the nickname and a score of 0.
        VIRTUAL_USER.userGroup = ENUM_USER_GROUP.UNDEFINED;
        VIRTUAL_USER.nickname = "游客您好";
        VIRTUAL_USER.score = 0;
    }

    private ContextWrapper contextWrapper;

    /**
     * In-memory copy of the stored server session id; "" means not loaded yet, so the getter reads
     * the file again.
     */
    private String aspNetSessionId = "";

    /**
     * In-memory copy of the stored version code; 0 means not loaded yet.
     */
    private int latestApkVersion = 0;

    /**
     * Name of the second preferences file used by writeInt, readInt and clearNetWorkStatus, not a
     * key inside user_preferences.
     */
    private static final String KEY_NET_WORK_IS_AVAILABLE = "network";

    public LngShopSharedPreferencesAccessor(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    /**
     * Every instance method that reads or writes user state goes through this one private file.
     */
    private SharedPreferences getUserPreferences() {
        return contextWrapper.getSharedPreferences(KEY_USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    @NonNull
    public CertificatedUser getCertificatedUser() {
        CertificatedUser certificatedUser = null;
        // Builds a fresh CertificatedUser from the stored JSON on each call, so edits to the
        // result are not saved unless passed back to setCertificatedUser. With nothing stored it
        // hands out the guest placeholder, and a JSON parse failure only prints its stack trace.
        String userStr = getUserPreferences().getString(KEY_USER_JSON, "");
        try {
            if (StringUtils.isNotEmpty(userStr)) {
                JSONObject userJson = new JSONObject(userStr);
                certificatedUser = new CertificatedUser();
                certificatedUser.fromJson(userJson);
            } else {
                certificatedUser = VIRTUAL_USER;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return certificatedUser;
    }

    /**
     * Reads the uid that setCertificatedUser writes under its own key, so it is available without
     * parsing the user JSON; "" when no user is stored.
     */
    public String getUserId() {
        return getUserPreferences().getString(KEY_USER_UID, "");
    }

    public void setCertificatedUser(CertificatedUser certificatedUser) throws JSONException {
        SharedPreferences shared = getUserPreferences();
        Editor editor = shared.edit();

        // Uid, JSON and nickname are written or removed together in one commit. If toJson throws,
        // the method exits before commit, so none of the three changes is saved.
        if (certificatedUser != null) {
            editor.putString(KEY_USER_UID, certificatedUser.id);
            editor.putString(KEY_USER_JSON, certificatedUser.toJson().toString());
            editor.putString(KEY_USER_NICK_NAME, certificatedUser.nickname);
        } else {
            editor.remove(KEY_USER_UID);
            editor.remove(KEY_USER_JSON);
            editor.remove(KEY_USER_NICK_NAME);
        }
        editor.commit();
    }
    public void setBindingStation(LngServiceOfStation station) throws JSONException{
        SharedPreferences shared = getUserPreferences();
        Editor editor = shared.edit();

        // A null station removes the stored one, which is how logout clears it.
        if (station != null) {
            editor.putString(KEY_STATION_JSON, station.toJson().toString());
        } else {
            editor.remove(KEY_STATION_JSON);
        }
        editor.commit();
    }

    public LngServiceOfStation getBindingStation(){
        // Returns null when no station is stored or its JSON cannot be parsed; otherwise a new
        // object on each call.
        LngServiceOfStation station = null;
        String stationStr = getUserPreferences().getString(KEY_STATION_JSON, "");
        try {
            if (StringUtils.isNotEmpty(stationStr)) {
                JSONObject stationJson = new JSONObject(stationStr);
                station = new LngServiceOfStation();
                station.fromJson(stationJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return station;
    }

    public boolean hasLogin() {
        // false until setLoginInfo stores true; logout sets it back to false.
        return getUserPreferences().getBoolean(KEY_USER_IS_LOGIN, false);
    }

    public boolean shouldShowLeadPage(){
        SharedPreferences shared = getUserPreferences();
        // Defaults to true, so the lead page shows on first run until setShowLeadPage(false) is
        // stored.
        return shared.getBoolean(KEY_USER_FIRST_RUN_LEAD, Boolean.TRUE);
    }

    public void setShowLeadPage(boolean isShow){
        SharedPreferences shared = getUserPreferences();
        Editor editor = shared.edit();
        editor.putBoolean(KEY_USER_FIRST_RUN_LEAD, isShow);
        editor.commit();
    }

    public void setLoginInfo(boolean isLogin, String sid, CertificatedUser certificatedUser,
                             LngServiceOfStation station) throws JSONException{
        SharedPreferences shared = getUserPreferences();
        // The flag and sid are committed before the user and the station, each in its own commit.
        // If setCertificatedUser throws, the flag and sid stay written and the station is left as
        // it was.
        Editor editor = shared.edit();
        editor.putBoolean(KEY_USER_IS_LOGIN, isLogin);
        editor.putString(KEY_USER_SID, sid);
        editor.commit();

        setCertificatedUser(certificatedUser);
        setBindingStation(station);
    }

    public void logout() {
        try {
            // With a null user and station both keys are removed and no toJson runs, so these
            // calls do not reach the catch. The in-memory SESSION is cleared after the stored
            // data.
            setLoginInfo(Boolean.FALSE, "", null, null);
            SESSION.getInstance().clearSession();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEnablePush(boolean enabled) {
        SharedPreferences shared = getUserPreferences();
        Editor editor = shared.edit();
        editor.putBoolean(KEY_ENABLE_PUSH, enabled);
        editor.commit();
    }

    public boolean getEnablePush() {
        // Push stays off until setEnablePush(true) is stored.
        return getUserPreferences().getBoolean(KEY_ENABLE_PUSH, Boolean.FALSE);
    }

    public void setDeviceUUID(String deviceUUID) {
        SharedPreferences shared = getUserPreferences();
        Editor editor = shared.edit();
        editor.putString(KEY_DEVICE_UUID, deviceUUID);
        editor.commit();
    }

    public String getDeviceUUID() {
        // "" until setDeviceUUID has stored a value.
        return getUserPreferences().getString(KEY_DEVICE_UUID, "");
    }

    public String getSid() {
        // The sid stored by setLoginInfo; logout overwrites it with "".
        return getUserPreferences().getString(KEY_USER_SID, "");
    }

    public void setAspNetSessionId(String id) {
        // Compares against the getter, which first loads the stored value, so an id equal to the
        // one on disk causes no write. Example: stored "abc", fresh instance,
        // setAspNetSessionId("abc") loads "abc" and skips the commit.
        if (!getAspNetSessionId().equals(id)) {
            aspNetSessionId = id;

            SharedPreferences shared = getUserPreferences();
            Editor editor = shared.edit();
            editor.putString(KEY_ASP_NET_SESSION_ID, id);
            editor.commit();
        }
    }

    public String getAspNetSessionId() {
        // A stored "" leaves the cache empty, so each call reads the file again until a non-empty
        // id is stored.
        if (StringUtils.isEmpty(aspNetSessionId)) {
            aspNetSessionId = getUserPreferences().getString(KEY_ASP_NET_SESSION_ID, "");
        }
        return aspNetSessionId;
    }

    public int getLatestApkVersionCode() {
        // As with the session id, a stored 0 is read again on every call.
        if(0 == latestApkVersion){
            latestApkVersion = getUserPreferences().getInt(KEY_LATEST_APK_VERSION, 0);
        }
        return latestApkVersion;
    }

    public void setLatestApkVersionCode(int ver){
        // Only ever raises the version. ver is compared with the in-memory field, which holds the
        // stored value only after getLatestApkVersionCode has loaded it and is 0 before that.
        // Example: field 5, set(3) writes nothing; set(7) stores 7.
        if(ver > latestApkVersion){
            latestApkVersion = ver;

            SharedPreferences shared = getUserPreferences();
            Editor editor = shared.edit();
            editor.putInt(KEY_LATEST_APK_VERSION, ver);
            editor.commit();
        }
    }

    // 得到自定义的sharepreferences
    private static SharedPreferences getSharedPreferences(Context ctx, String fileName)
    {
        // Opens the "network" file in private mode.
        return ctx.getSharedPreferences(KEY_NET_WORK_IS_AVAILABLE, Context.MODE_PRIVATE);
    }

    // 写入int变量至sharepreferences
    public static void writeInt(Context ctx, String key, int value)
    {
        // These int helpers are static and take any Context, so they work without an accessor
        // instance; readInt uses the same "network" file.
        SharedPreferences sp = getSharedPreferences(ctx, KEY_NET_WORK_IS_AVAILABLE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    // 从sharepreferences读取int变量
    public static int readInt(Context ctx, String key, int defaultvalue)
    {
        SharedPreferences sp = getSharedPreferences(ctx, KEY_NET_WORK_IS_AVAILABLE);
        return sp.getInt(key, defaultvalue);
    }

    public void clearNetWorkStatus(){
        SharedPreferences sp = contextWrapper.getSharedPreferences(KEY_NET_WORK_IS_AVAILABLE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Removes every key in the "network" file, including all ints stored with writeInt.
        editor.clear();
        editor.commit();
    }


    /**
     * 提示登录操作
     */
    public void showHasLoginDialog() {

        // The dialog is built on the wrapped context given to the constructor.
        Builder builder = new Builder(contextWrapper);
        builder.setMessage(R.string.dialog_hint_login);

        builder.setTitle(R.string.notice_dialog_title);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming dismisses first, then hands the same context to the sign-in
                        // activity's logout-and-start helper; cancelling only dismisses.
                        B0_SigninActivity.logoutAndStartSigninActivity(contextWrapper);
                    }
                });

        builder.setNegativeButton(R.string.button_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
}

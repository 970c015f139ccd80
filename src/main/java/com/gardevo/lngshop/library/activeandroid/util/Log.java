package com.gardevo.lngshop.library.activeandroid.util;

/**
 * Logging wrapper over android.util.Log. Without a tag, "ActiveAndroid" is used.
 */
public final class Log {

    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    public static int e(String msg, Throwable tr) {
        return android.util.Log.e(TAG, msg, tr);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }
}

/*
 * Reports whether the caller runs on the main thread; a thread without a looper gets false.
 */
package com.gardevo.lngshop.library.androidquery.util;

import android.os.Looper;

/**
 * android-query 工具方法（仅保留用到的部分）
 */
public class AQUtility {

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

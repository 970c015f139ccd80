/*
 * Holds a static helper that turns density-independent sizes into pixels.
 */
package com.gardevo.mobile.framework.util;

import android.content.Context;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * dp 转像素
     */
    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1.25 dp at density 1.5 is
        // 1.875 + 0.5 = 2.375, giving 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

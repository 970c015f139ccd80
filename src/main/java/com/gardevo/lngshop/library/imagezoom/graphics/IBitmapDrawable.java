package com.gardevo.lngshop.library.imagezoom.graphics;

import android.graphics.Bitmap;

/**
 * <p/>
 * 接口 IBitmapDrawable
 */
public interface IBitmapDrawable {

    /**
     * 获取图片Bitmap对象
     * 
     * @return Bitmap对象
     */
    public Bitmap getBitmap();
}

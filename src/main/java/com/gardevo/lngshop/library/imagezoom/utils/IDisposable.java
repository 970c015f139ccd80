package com.gardevo.lngshop.library.imagezoom.utils;

/**
 * 可释放的对象
 *
 */
public interface IDisposable {

    /**
     * 释放对象
     */
    void dispose();
}

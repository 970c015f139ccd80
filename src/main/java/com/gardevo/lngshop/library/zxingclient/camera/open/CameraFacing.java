/*
 * Camera direction to open, back or front.
 */
package com.gardevo.lngshop.library.zxingclient.camera.open;

public enum CameraFacing {

    /**
     * 后置摄像头
     */
    BACK,

    /**
     * 前置摄像头
     */
    FRONT

}

/*
 * Holds fixed settings shared across the app: the server the gateway targets, the map platform
 * whose coordinates are used, and the group given to new users. It also holds two image loader
 * option sets, for station images and for avatars; both cache in memory and on disk. The two
 * helpers compare the fixed server type, so with SERVER_TYPE_DEVELOPMENT both return false.
 */
package com.gardevo.lngshop;

import com.gardevo.lngshop.model.datatypes.ENUM_GIS_PLATFORM;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;
import com.gardevo.lngshop.model.datatypes.SERVER_TYPE;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 应用配置
 */
public final class LngShopConfig {

    /**
     * 当前连接的服务器
     */
    public static final SERVER_TYPE CURRENT_SERVER_TYPE = SERVER_TYPE.SERVER_TYPE_DEVELOPMENT;

    /**
     * 应用使用的地图平台（坐标系）
     */
    public static final ENUM_GIS_PLATFORM CURRENT_APP_GIS_PLATFORM = ENUM_GIS_PLATFORM.BAIDU;

    /**
     * 新注册用户的默认用户组：司机
     */
    public static final ENUM_USER_GROUP DEFAULT_USER_GROUP_FOR_NEW_USER = ENUM_USER_GROUP.P_Driver;

    /**
     * 加气站图片
     */
    public static final DisplayImageOptions DEFAULT_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_loading)
            .showImageForEmptyUri(R.drawable.image_failed)
            .showImageOnFail(R.drawable.image_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 用户头像：加载中不显示占位图，保留原有头像
     */
    public static final DisplayImageOptions IMAGE_OPTIONS_FOR_AVATAR = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_failed)
            .showImageOnFail(R.drawable.image_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Private because the class holds only constants and static helpers and is never instantiated.
     */
    private LngShopConfig() {
    }

    public static boolean isServerMockup() {
        return CURRENT_SERVER_TYPE == SERVER_TYPE.SERVER_TYPE_MOCKUP;
    }

    public static boolean isServerProduction() {
        return CURRENT_SERVER_TYPE == SERVER_TYPE.SERVER_TYPE_PRODUCTION;
    }
}

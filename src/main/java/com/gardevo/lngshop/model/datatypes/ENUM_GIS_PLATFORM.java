package com.gardevo.lngshop.model.datatypes;

/**
 * 坐标所属的地图平台
 */
public enum ENUM_GIS_PLATFORM {
    // 百度坐标
    BAIDU
}

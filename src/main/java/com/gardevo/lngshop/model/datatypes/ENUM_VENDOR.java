/*
 * Turns the "company" name of a station into a vendor constant and gives the drawables to show for
 * it. The lookup scans the constants in declaration order and falls back to UNKNOWN. The four
 * marker getters return the same drawable whatever the constant. Only the ribbon depends on the
 * vendor.
 */
package com.gardevo.lngshop.model.datatypes;

import com.gardevo.lngshop.R;

/**
 * 厂家(加气站品牌)。The Chinese name is the wire value of "company". Map markers show the station
 * state and are the same for every vendor; the ribbon shows the vendor.
 */
public enum ENUM_VENDOR {
    XINJIE("新捷", R.drawable.vendor_ribbon_xinjie),
    HUARUN("华润", R.drawable.vendor_ribbon_huarun),
    JIUFENG("九丰", R.drawable.vendor_ribbon_jiufeng),
    XINAO("新奥", R.drawable.vendor_ribbon_xinao),
    ZHONGSHIYOU("中石油", R.drawable.vendor_ribbon_zhongshiyou),
    ZHONGSHIHUA("中石化", R.drawable.vendor_ribbon_zhongshihua),
    SIYING("私营", R.drawable.vendor_ribbon_siying),
    // 未知厂家
    UNKNOWN("", R.drawable.vendor_ribbon_unknown);

    private final String chineseName;
    private final int drawableRibbon;

    ENUM_VENDOR(String chineseName, int drawableRibbon) {
        this.chineseName = chineseName;
        this.drawableRibbon = drawableRibbon;
    }

    /**
     * 未知或空的名称得到 UNKNOWN
     */
    public static ENUM_VENDOR getVendorByChineseName(String chineseName) {
        // equals is called on the constant's name, so a null argument matches nothing and gives
        // UNKNOWN without an exception. "中石化" stops at ZHONGSHIHUA, while "某能源" runs past all
        // eight and returns UNKNOWN.
        for (ENUM_VENDOR e : values()) {
            if (e.chineseName.equals(chineseName)) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public String getChineseName() {
        return chineseName;
    }

    public int getMapMarkerHighlight() {
        return R.drawable.marker_vendor_highlight;
    }

    public int getMapMarkerAligned() {
        return R.drawable.marker_vendor_aligned;
    }

    public int getMapMarkerCertificated() {
        return R.drawable.marker_vendor_certificated;
    }

    public int getMapMarkerAnonymous() {
        return R.drawable.marker_vendor_anonymous;
    }

    public int getDrawableRibbon() {
        return drawableRibbon;
    }

    /**
     * Gives the same ribbon as getDrawableRibbon.
     */
    public int getDrawableRibbonForMap() {
        return drawableRibbon;
    }
}

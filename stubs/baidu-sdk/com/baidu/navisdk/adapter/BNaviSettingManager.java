// Stand-in for the Baidu navigation SDK's BNaviSettingManager: the engine's settings.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    /**
     * Settings are only stored here; the SDK applies each one to its navigation engine.
     */
    static int dayNightMode;
    static int showTotalRoadConditionBar;
    static int voiceMode;
    static int powerSaveMode;
    static int realRoadCondition;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int show) {
        showTotalRoadConditionBar = show;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int show) {
        realRoadCondition = show;
    }
}

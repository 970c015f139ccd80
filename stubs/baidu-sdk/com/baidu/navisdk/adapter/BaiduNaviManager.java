// Stand-in for the Baidu navigation SDK's BaiduNaviManager: init succeeds, a launch plans at once and jumps to the navigator.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private boolean naviInited;
    private List<BNRoutePlanNode> routePlanNodes;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public boolean isNaviInited() {
        return naviInited;
    }

    /**
     * Reports start, a granted key and success, in that order. The TTS hooks are not modelled.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     Object ttsPlayerCallback, Handler ttsHandler, Object ttsStateListener) {
        listener.initStart();
        listener.onAuthResult(0, "");
        naviInited = true;
        listener.initSuccess();
    }

    /**
     * Keeps the nodes as the route being navigated; later, on the main thread, jumps to the
     * navigator, or reports failure when the engine is not initialized or has fewer than 2 nodes.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isRealtime,
                                   final RoutePlanListener listener) {
        routePlanNodes = nodes;
        final boolean planned = naviInited && nodes.size() >= 2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    /**
     * The route of the last launch, which the navigator shows (stand-in only: the real engine
     * shows it in its own guidance view).
     */
    public List<BNRoutePlanNode> getRoutePlanNodes() {
        return routePlanNodes;
    }
}

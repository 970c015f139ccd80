/*
 * Keeps one process-wide instance whose fields are filled at startup and on sign-in. clearSession
 * nulls all three values together.
 */
package com.gardevo.lngshop;

/**
 * 当前登录会话（内存中）：用户id、服务器会话令牌 sid 和 ASP.NET_SessionId cookie。
 * LngShopApplication 启动时从 LngShopSharedPreferencesAccessor 恢复。
 */
public class SESSION {

    private static final SESSION INSTANCE = new SESSION();

    public String uid;

    public String sid;

    private String sessionId;

    private SESSION() {
    }

    public static SESSION getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void clearSession() {
        uid = null;
        sid = null;
        sessionId = null;
    }
}

package com.gardevo.mobile.framework.bom.debug;

/**
 *异常消息
 */
public class CrashMessage {
    /**
     * 异常内容
     */
    public String crashContent;

    /**
     * 异常时间
     */
    public String crashTime;
}

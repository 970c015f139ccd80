/*
 * Lists the gateway servers, each with the base address that request paths are joined to.
 */
package com.gardevo.lngshop.model.datatypes;

/**
 * 网关服务器
 */
public enum SERVER_TYPE {
    // 开发
    SERVER_TYPE_DEVELOPMENT("http://203.0.113.10:801"),
    // 模拟(MockServer 应答)
    SERVER_TYPE_MOCKUP("http://mock.shop.example"),
    // 生产
    SERVER_TYPE_PRODUCTION("http://shop.example");

    private final String baseUrl;

    SERVER_TYPE(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Plain concatenation, so relativeUrl must begin with "/".
     */
    public String getAbsoluteUrl(String relativeUrl) {
        return baseUrl + relativeUrl;
    }
}

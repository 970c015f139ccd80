/*
 * Holds what one request produced, filled in by AjaxCallback.run through package-private fields.
 * On top of these it offers case-insensitive header lookup and cookie parsing.
 */
package com.gardevo.lngshop.library.androidquery.callback;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一次请求的结果状态：响应码、响应体、响应头和错误信息
 */
public class AjaxStatus {

    /**
     * Stays 0 when the request failed before a response code was read.
     */
    int code;
    byte[] data;
    String error;
    Map<String, List<String>> headers;

    public byte[] getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    /**
     * Header names are compared ignoring case; the first value of the header is returned.
     */
    public String getHeader(String name) {
        List<String> values = getHeaders(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Cookies of every Set-Cookie header of the response.
     */
    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (String header : getHeaders("Set-Cookie")) {
            try {
                // One Set-Cookie header may hold several cookies. Only name, value, domain and
                // path are copied, so expiry and other attributes are dropped.
                for (HttpCookie httpCookie : HttpCookie.parse(header)) {
                    BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
                    cookie.setDomain(httpCookie.getDomain());
                    cookie.setPath(httpCookie.getPath());
                    cookies.add(cookie);
                }
            } catch (IllegalArgumentException e) {
                // a malformed header is skipped
            }
        }
        return cookies;
    }

    private List<String> getHeaders(String name) {
        if (headers != null) {
            // HttpURLConnection's map keys the status line under null; equalsIgnoreCase(null) is
            // false, so that entry is never matched.
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (name.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        // An empty list instead of null lets getHeader and getCookies check isEmpty or loop
        // without a null test.
        return new ArrayList<String>();
    }
}

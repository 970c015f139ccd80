/*
 * Describes one HTTP request through chained setters and performs it in run, normally on AQuery's
 * pool. Cookies join into one Cookie header, params turn the request into a URL-encoded form POST,
 * and without params it is a GET. Code, headers and body go into a fresh AjaxStatus, and only a
 * 200 body becomes the result, as a JSONObject or a String. The outcome is posted to the main
 * thread, where callback() dismisses any progress dialog and calls the three-argument callback.
 */
package com.gardevo.lngshop.library.androidquery.callback;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 异步 http 请求回调（android-query 的精简版）。
 * run() 在后台线程发出请求（有 params 时为表单 POST），然后在主线程调用 callback()。
 *
 * @param <T> 结果类型：JSONObject 或 String
 */
public class AjaxCallback<T> implements Runnable {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int NET_TIMEOUT = 30000;

    /**
     * Written on the background thread in run and read on the main thread after the post.
     */
    public T result;
    protected AjaxStatus status;
    protected Map<String, ?> params;

    private String url;
    private Class<T> type;
    private String encoding = "UTF-8";
    private Map<String, String> cookies;
    private Dialog progress;

    public AjaxCallback<T> url(String url) {
        this.url = url;
        return this;
    }

    public AjaxCallback<T> type(Class<T> type) {
        this.type = type;
        return this;
    }

    public AjaxCallback<T> params(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    public AjaxCallback<T> cookie(String name, String value) {
        if (cookies == null) {
            cookies = new LinkedHashMap<String, String>();
        }
        cookies.put(name, value);
        return this;
    }

    /**
     * The dialog is dismissed when the result is delivered.
     */
    public AjaxCallback<T> progress(Dialog dialog) {
        this.progress = dialog;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public T getResult() {
        return result;
    }

    public AjaxStatus getStatus() {
        return status;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * Performs the request on the calling thread, then posts callback() to the main thread.
     */
    @Override
    public void run() {
        AjaxStatus ajaxStatus = new AjaxStatus();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(NET_TIMEOUT);
            conn.setReadTimeout(NET_TIMEOUT);
            if (cookies != null) {
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    // Entries join in insertion order, so a=1 then b=2 gives "a=1; b=2"; values
                    // are sent as given, without encoding.
                    cookie.append(cookie.length() > 0 ? "; " : "").append(entry.getKey()).append('=').append(entry.getValue());
                }
                conn.setRequestProperty("Cookie", cookie.toString());
            }
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Keys and values are form-encoded, so {q: "a b", n: 1} becomes "q=a+b&n=1"; a
                    // null value is sent as the text null.
                    body.append(body.length() > 0 ? "&" : "")
                            .append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
                OutputStream os = conn.getOutputStream();
                os.write(body.toString().getBytes(encoding));
                os.close();
            }
            ajaxStatus.code = conn.getResponseCode();
            ajaxStatus.headers = conn.getHeaderFields();
            // Codes of 400 and above read the error stream, which can be null, so data may stay
            // null.
            InputStream is = ajaxStatus.code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
            if (is != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
                is.close();
                ajaxStatus.data = bos.toByteArray();
            }
            // Only 200 counts as success: a 201 or 204 leaves result null and sets error to the
            // code and message, e.g. "204 No Content".
            if (ajaxStatus.code == HttpURLConnection.HTTP_OK) {
                // An empty body for a JSONObject type throws JSONException, which ends up as the
                // error.
                result = transform(new String(ajaxStatus.data != null ? ajaxStatus.data : new byte[0], encoding));
            } else {
                ajaxStatus.error = ajaxStatus.code + " " + conn.getResponseMessage();
            }
        } catch (IOException e) {
            // On any caught failure the result is left as it was, and error holds the exception
            // text.
            ajaxStatus.error = e.toString();
        } catch (JSONException e) {
            ajaxStatus.error = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Set before the post so the main-thread callback reads this run's status.
        status = ajaxStatus;

        // Posting through the main looper makes callback() run on the UI thread, whatever thread
        // ran the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T transform(String text) throws JSONException {
        // Any other type, including null, gets the raw text, so type must be String or JSONObject
        // for the cast to hold.
        if (JSONObject.class.equals(type)) {
            return (T) new JSONObject(text);
        }
        return (T) text;
    }

    /**
     * Runs on the main thread: dismisses the progress dialog and delivers the result.
     */
    public void callback() {
        // The isShowing check skips a dialog that has already been closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        callback(url, result, status);
    }

    /**
     * Receives the result (null on failure, see status); subclasses override it.
     */
    public void callback(String url, T object, AjaxStatus status) {
    }
}

/*
 * Keeps a context and one current view for chained calls: id selects the view, clicked and text
 * act on it, and ajax queues a callback on a pool shared by every instance. A dialog set with
 * progress goes only to the next ajax call, which takes it and clears it.
 */
package com.gardevo.lngshop.library.androidquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardevo.lngshop.library.androidquery.callback.AjaxCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * android-query 的精简版：在当前 View 上链式操作，并发起异步请求。
 * 找不到的 View 上的操作什么也不做。
 */
public class AQuery {

    /**
     * Four daemon threads: a fifth concurrent request waits in the queue, and the threads never
     * keep the process alive.
     */
    private static final ExecutorService NETWORK_POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AQuery-network");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private View view;
    private Dialog progress;

    public AQuery(Context context) {
        this.context = context;
    }

    /**
     * Looks the view up in the activity's content when the context is an activity.
     */
    public AQuery id(int viewId) {
        // Any other context leaves view null, so the following clicked and text calls do nothing.
        view = context instanceof Activity ? ((Activity) context).findViewById(viewId) : null;
        return this;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public AQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * The dialog is handed to the next ajax call, which dismisses it when done.
     */
    public AQuery progress(Dialog dialog) {
        progress = dialog;
        return this;
    }

    public <K> AQuery ajax(AjaxCallback<K> callback) {
        callback.progress(progress);
        // Cleared so a later ajax call without progress() does not get the same dialog again.
        progress = null;
        NETWORK_POOL.execute(callback);
        return this;
    }
}

package com.gardevo.mobile.framework.view;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * A short toast holding the given text; callers set its gravity and show it.
 */
public class ToastView extends Toast {

    public ToastView(Context context, String text) {
        super(context);
        setDuration(Toast.LENGTH_SHORT);
        // Since Android 11 a toast built this way takes its text directly; before, it needs the
        // text view of a standard toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setText(text);
        } else {
            setView(Toast.makeText(context, text, Toast.LENGTH_SHORT).getView());
        }
    }
}

// Stand-in for the image carousel library's AutoRollLayoutNoPoint: shows the items' pictures one by one.
package com.example.libraryautorollimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class AutoRollLayoutNoPoint extends FrameLayout {

    private static final long ROLL_INTERVAL = 3000;

    protected List<RollItem> items = Collections.emptyList();
    protected int current;
    private final ImageView imageView;

    private final Runnable roller = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public AutoRollLayoutNoPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the items and shows the first one.
     */
    public void setItems(List<RollItem> items) {
        this.items = items;
        show(0);
    }

    /**
     * While allowed, the next item comes every 3 seconds, after the last one the first again.
     */
    public void setAllowAutoRoll(boolean allowAutoRoll) {
        removeCallbacks(roller);
        if (allowAutoRoll)
            postDelayed(roller, ROLL_INTERVAL);
    }

    protected void show(int index) {
        if (items.isEmpty())
            return;
        current = index % items.size();
        ImageLoader.getInstance().displayImage(items.get(current).getImageUrl(), imageView);
    }
}

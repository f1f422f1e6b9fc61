package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library (zoomable image view), which is not served here: a plain
 * ImageView that fits the picture in the page, without pinch zoom; setScale zooms the view itself.
 */
public class PhotoView extends ImageView {

    private OnScaleChangedListener scaleListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Zooms the picture about its centre; the listener hears of each change. */
    public void setScale(float scale) {
        float factor = scale / getScaleX();
        setScaleX(scale);
        setScaleY(scale);
        if (factor != 1 && scaleListener != null) {
            scaleListener.onScaleChange(factor, getWidth() / 2f, getHeight() / 2f);
        }
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleListener = listener;
    }
}

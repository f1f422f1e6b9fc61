/*
 * Sizes a LinearLayout to the system status bar height. init reads that height once from the
 * platform "status_bar_height" dimension and leaves it at 0 below API 19 or when the resource is
 * missing. The styled fit mode then chooses the behavior: mode 0 makes onMeasure force the view's
 * height to exactly that value, while mode 1 measures normally and adds the height as top padding.
 * Every constructor calls init, so both values are set before the first measure.
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.soldevo.soldevo_privace_z_space.R;

public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight;
    private int fitMode;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // On API 19 and later, a missing resource leaves the field at its default of 0.
        if (Build.VERSION.SDK_INT >= 19) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        Log.e("StatusBarHeight", "init: " + statusBarHeight);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // Index 0 is the first attribute of the StatusBarHeightView styleable. When that
            // attribute is absent, or attrs is null, fitMode stays 0.
            fitMode = ta.getInt(0, 0);
            ta.recycle();
        }

        if (fitMode == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Mode 0 ignores heightMeasureSpec completely. With a 72 px status bar, for example, the
        // view is always 72 px tall under both wrap_content and match_parent, and its children are
        // not measured here.
        if (fitMode == 0) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Slanted corner label of the VIP centre ("已开通" / "未开通"): a TextView drawn turned by
 * {@link #ANGLE} degrees around its centre.
 */
public class LeanView extends TextView {

    private static final float ANGLE = -45f;

    public LeanView(Context context) {
        super(context);
    }

    public LeanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(ANGLE, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * Image view that shrinks slightly while pressed. setPressed scales both axes to scaleSize
 * (default 0.97, i.e. 3% smaller) and restores 1.0 on release, with no animation.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PressedImageView extends AppCompatImageView {
    private Context context;
    private float scaleSize;

    public PressedImageView(Context context) {
        super(context);
        this.context = context;
        scaleSize = 0.97f;
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.scaleSize = 0.97f;
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scaleSize = 0.97f;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Reads isPressed() after super rather than the argument, so the scale follows the state
        // the view actually stored.
        if (isPressed()) {
            setScaleX(scaleSize);
            setScaleY(scaleSize);
        } else {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }

    /**
     * 按下时的缩放比例
     * @param scaleSize
     */
    public void setScaleSize(float scaleSize){
        // Takes effect at the next press; a view that is already pressed keeps its current scale.
        this.scaleSize = scaleSize;
    }
}

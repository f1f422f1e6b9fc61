/*
 * Text view that grows while pressed. It animates both scales from 1.0 to pressedScale on press
 * and back on release, over 5 ms, with a fresh AnimatorSet for each press and release.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PressedTextView   extends AppCompatTextView {
    //动画
    private AnimatorSet animatorSet;
    //缩放倍率
    private float pressedScale = 1.1f;
    /**
     * Set to 1 after a press and 2 after a release; starting at 1 lets the first unpressed call
     * still animate back.
     */
    private int pressState = 1;
    public PressedTextView(Context context) {
        super(context);
    }

    public PressedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (isPressed()) {
            pressState = 1;
            if(animatorSet == null){
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(5);
            }
            // A running animation is cancelled first, so the two directions never play at once.
            if(animatorSet.isRunning()){
                animatorSet.cancel();
            }
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, pressedScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, pressedScale);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(5);
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        } else {
            // Repeated release calls do nothing after the first, since pressState stays 2 until
            // the next press.
            if(pressState != 1){
                return;
            }
            pressState = 2;
            if(animatorSet == null){
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(5);
            }
            if(animatorSet.isRunning()){
                animatorSet.cancel();
            }
            // Release always animates from pressedScale, e.g. 1.1 to 1.0, regardless of how far
            // the press animation had got.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", pressedScale, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", pressedScale, 1.0f);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(5);
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        }
    }

    /**缩放倍率
     * @param pressedScale
     */
    public void setPressedScale(float pressedScale){
        this.pressedScale = pressedScale;
    }
}

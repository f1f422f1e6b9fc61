/*
 * ScrollView that blocks its parent from taking its touches, except when the user pulls down while
 * already at the top. On DOWN it asks the parent not to intercept and records the start point. On
 * a downward move with the scroll position at 0, it lifts that request so the parent can take the
 * drag.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView  {

    private int downY;
    private int currentY;
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Set on each DOWN, so every new gesture starts with the parent blocked.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = (int) ev.getY();
                currentY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getY();
                Log.e("MyScrollView", "dispatchTouchEvent: "+currentY + " : " + downY);
                // Example: a down at 200 and a move to 230 with getScrollY() 0 give 30 > 0, so the
                // parent may intercept; the same move with scrolled content stays blocked.
                if(currentY-downY>0 && getScrollY()==0){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Every event still goes to ScrollView's own handling, so scrolling works as usual while
        // the parent is blocked.
        return super.dispatchTouchEvent(ev);
    }
}

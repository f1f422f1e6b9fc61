/*
 * LinearLayout that takes over vertical drags from its children and reports them as offsets from
 * the touch-down point. onInterceptTouchEvent records the down point and claims the gesture once a
 * move is more vertical than horizontal. After that, onTouchEvent sends each move's offset to the
 * ScrollListener, and the last offset on release. The two methods share the down fields, so when
 * this view did not receive DOWN itself, the point recorded during interception is the reference.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyFrameLayout extends LinearLayout {

    private int currentY = 0;
    private int downY = 0;
    private int downX;
    private int deltaY;
    private int deltaX;
    private ScrollListener scrollListener;



    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = (int) e.getY();
                downX = (int) e.getX();
                deltaY = 0;
                deltaX = 0;
                // Returning false lets DOWN reach the children, so taps and horizontal drags still
                // work for them.
                return false;
            case MotionEvent.ACTION_MOVE:

                deltaY = (int) (e.getY() - downY);
                deltaX = (int) (e.getX() - downX);
                // Example: a move of 12px down and 5px right gives 12 > 5 and is intercepted; 3px
                // right with no vertical change is not.
                if (Math.abs(deltaY)>0  && Math.abs(deltaY)>Math.abs(deltaX)){
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // UP reuses the deltas from the last MOVE; with no MOVE since DOWN both
                // are 0 and it is not intercepted.
                if (Math.abs(deltaY)>0  && Math.abs(deltaY)>Math.abs(deltaX)){
                    return true;
                }
                return false;

            default:
                // Any other action value is intercepted, including multi-touch pointer actions,
                // since getAction keeps the pointer index bits.
                return true;
        }
    }

    /**
     * onTouchEvent calls this listener without a null check, so it must be set before the view
     * receives touch events.
     */
    public void setScrollViewListener(ScrollListener listener){
        scrollListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = (int) e.getY();
                currentY = (int) e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Reports currentY from the last DOWN or MOVE, not the UP position; a down at 100
                // and a last move at 160 report 60.
                scrollListener.onRelease(currentY - downY);
                // 首先会来到这一步，这一步如果return值为true，则表明后续动作都是到该view这里来
                // 如果false则动作传递给父类，父类和上面一样，所以父类也会出现这个onTouchEvent()，判断方法也如子view一样
                // 同样，如果该父类在这里return ture，后续事件都到父类的这个onTouchEvent()中来
                // 否则，事件传递给爷爷类。。。
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) e.getY();
                // The offset is measured from the down point, not the previous move; moves to 130
                // and then 150 after a down at 100 report 30 and then 50.
                scrollListener.onScroll(currentY - downY);
                break;
        }
        return false;
    }

    public interface ScrollListener{
        void onScroll(int deltaY);
        void onRelease(int totalDeltaY);
    }
}

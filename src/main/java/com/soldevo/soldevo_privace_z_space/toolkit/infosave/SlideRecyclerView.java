package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list whose rows slide to the left under a horizontal swipe to show the button that sits past
 * the right edge of the row (the last child of the row layout).
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private View touchedRow;
    private View openRow;
    private float downX, downY;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                sliding = false;
                touchedRow = findChildViewUnder(e.getX(), e.getY());
                if (openRow != null && openRow != touchedRow) {
                    getSelectedItems();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || touchedRow == null) {
            return super.onTouchEvent(e);
        }
        int max = menuWidth(touchedRow);
        int start = touchedRow == openRow ? max : 0;
        int x = Math.max(0, Math.min(max, start + (int) (downX - e.getX())));
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = x > max / 2;
                touchedRow.scrollTo(open ? max : 0, 0);
                openRow = open ? touchedRow : null;
                sliding = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Slides the open row back. */
    public void getSelectedItems() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }
}

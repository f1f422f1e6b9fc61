package com.soldevo.virtualLock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of points on which a pattern is drawn with one finger. In set mode each finished
 * pattern is handed to onPasswordEntered; in verify mode it is compared with the given password.
 * After a pattern the grid takes no input until it is cleared (clearAfter).
 */
public class GestureLockView extends FrameLayout {
    private final boolean verify;
    private final String password;
    private final PasswordLockListener listener;
    private final List<Integer> path = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean finished;
    private boolean failed;
    private float touchX;
    private float touchY;

    public GestureLockView(Context context, boolean verify, String password, PasswordLockListener listener) {
        super(context);
        this.verify = verify;
        this.password = password;
        this.listener = listener;
        setWillNotDraw(false);
        linePaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** Adds this grid to the given container, filling its width. */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float cell() {
        return getWidth() / 3f;
    }

    private float centerX(int point) {
        return (point % 3 + 0.5f) * cell();
    }

    private float centerY(int point) {
        return (point / 3 + 0.5f) * cell();
    }

    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - centerX(i), y - centerY(i)) < cell() * 0.35f) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished) {
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(touchX, touchY);
                if (point >= 0 && !path.contains(point)) {
                    path.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!path.isEmpty()) {
                    finished = true;
                    onPatternDone(pathString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                path.clear();
                listener.onPasswordCanceled();
                break;
        }
        invalidate();
        return true;
    }

    private String pathString() {
        StringBuilder sb = new StringBuilder();
        for (int point : path) {
            sb.append(point);
        }
        return sb.toString();
    }

    private void onPatternDone(String value) {
        if (!verify) {
            listener.onPasswordEntered(value);
            return;
        }
        listener.onPasswordInput(value);
        if (value.equals(password)) {
            listener.onVerifySuccess();
        } else {
            failed = true;
            listener.onVerifyFailed();
        }
    }

    /** Clears the drawn pattern after the given delay and takes input again. */
    public void clearAfter(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                path.clear();
                finished = false;
                failed = false;
                invalidate();
                listener.onPasswordCleared();
            }
        }, delayMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = failed ? Color.parseColor("#c70c1e") : Color.parseColor("#7d30d5");
        linePaint.setColor(color);
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), linePaint);
        }
        if (!path.isEmpty() && !finished) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            pointPaint.setColor(path.contains(i) ? color : Color.parseColor("#dddddd"));
            canvas.drawCircle(centerX(i), centerY(i), cell() * 0.12f, pointPaint);
        }
    }
}

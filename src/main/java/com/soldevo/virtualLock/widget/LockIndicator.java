package com.soldevo.virtualLock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Small 3 x 3 preview of a pattern: the points of the path (e.g. "0125") are filled. */
public class LockIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - cell * 3) / 2;
        for (int i = 0; i < 9; i++) {
            boolean on = path.indexOf((char) ('0' + i)) >= 0;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? Color.parseColor("#7d30d5") : Color.parseColor("#999999"));
            canvas.drawCircle(left + (i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell * 0.3f, paint);
        }
    }
}

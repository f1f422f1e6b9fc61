/*
 * Custom view that draws a thick half-ring fading from transparent at both ends to semi-opaque in
 * the middle. onMeasure falls back to a 400-pixel default when the parent leaves the size open.
 * onDraw re-reads the real size each frame, centres the canvas and strokes a 180-degree arc
 * through a sweep gradient.
 */
package com.soldevo.soldevo_privace_z_space.common.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private Paint paint = new Paint();
    private float width;
    private float height;
    private Context context;
    private static final int COLOR_R = 0x7D;
    private static final int COLOR_G = 0x30;
    private static final int COLOR_B = 0xD5;
    private static final int START_ALPHA = 0x00;
    private static final int MID_ALPHA = 0xB4;
    private static final float STROKE_RATIO = 0.12f;
    private static final float ARC_RATIO = 0.65f;
    private static final int DEFAULT_SIZE = 400;
    /**
     * Three stops spread evenly around the sweep: transparent at 0 degrees, alpha 0xB4 (180) at
     * 180 degrees, and transparent again at 360.
     */
    private static int[] gradientColors = new int[]{
            Color.argb(START_ALPHA, COLOR_R, COLOR_G, COLOR_B),
            Color.argb(MID_ALPHA, COLOR_R, COLOR_G, COLOR_B),
            Color.argb(START_ALPHA, COLOR_R, COLOR_G, COLOR_B)
    };
    private float radius;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    private void updateDimensions() {
        width = getWidth();
        height = getHeight();
        // The smaller side sets the radius so the ring fits a view that is not square; for
        // example, 400 by 300 gives a radius of 150.
        radius = Math.min(width, height) / 2;
    }

    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureDimension(widthMeasureSpec);
        int h = measureDimension(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    /**
     * EXACTLY keeps the parent's size. AT_MOST caps it at DEFAULT_SIZE, so a limit of 1000 gives
     * 400. UNSPECIFIED uses DEFAULT_SIZE.
     */
    private int measureDimension(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(DEFAULT_SIZE, size);
                break;
            default:
                size = DEFAULT_SIZE;
                break;
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateDimensions();

        // Moving the origin to the centre lets the oval and the gradient both work in coordinates
        // around (0, 0).
        canvas.translate(width / 2, height / 2);
        float strokeW = radius * STROKE_RATIO;
        // For a 400-pixel square, a radius of 200 gives an oval from -130 to 130 and a 24-pixel
        // stroke. The ring's outer edge at 142 stays inside the view.
        RectF oval = new RectF(-radius * ARC_RATIO, -radius * ARC_RATIO,
                radius * ARC_RATIO, radius * ARC_RATIO);

        // Half-circle arc shaded with a sweep gradient
        resetPaint();
        paint.setStrokeWidth(strokeW);
        paint.setStyle(Paint.Style.STROKE);
        Shader shader = new SweepGradient(0, 0, gradientColors, null);
        paint.setShader(shader);
        // Starting at 90 degrees (bottom) and sweeping 180 clockwise to the top covers the left
        // half. The gradient peaks at 180 degrees there, so the arc fades out at both ends.
        canvas.drawArc(oval, 90, 180, false, paint);
    }

}

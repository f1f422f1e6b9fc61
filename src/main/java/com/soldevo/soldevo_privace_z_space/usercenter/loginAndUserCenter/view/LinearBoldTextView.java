/*
 * TextView that skips the normal text drawing and paints its text itself. It uses a horizontal
 * two-color gradient across the measured width and centers the text from its measured bounds.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class LinearBoldTextView extends TextView {
    private int viewWidth = 0;
    private Paint paint;
    private LinearGradient linearGradient;
    private Rect textBounds = new Rect();

    public LinearBoldTextView(Context context) {
        this(context, null);
    }

    public LinearBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is read on each draw and a new gradient is built each time, so the colors
        // follow any size change.
        viewWidth = getMeasuredWidth();

        paint = getPaint();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        linearGradient = new LinearGradient(0, 0, viewWidth, 0,
                new int[]{
                        getResources().getColor(R.color.vip_start_color),
                        getResources().getColor(R.color.vip_end_color),
                },
                null, Shader.TileMode.REPEAT);
        // The shader goes on the TextView's own paint. The coordinates use integer division; for
        // example, width 200, text 80 wide, height 50 and text 20 tall put the text at x 60 with
        // baseline y 35.
        paint.setShader(linearGradient);
        //垂直居中
        canvas.drawText(text,getMeasuredWidth()/2-textBounds.width()/2,getMeasuredHeight()/2+textBounds.height()/2,paint);
    }
}

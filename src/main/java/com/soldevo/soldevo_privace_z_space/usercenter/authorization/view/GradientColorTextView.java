/*
 * Draws the view's text itself with a horizontal two-color gradient that spans the full measured
 * width, and centers the text using its measured glyph bounds.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.authorization.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GradientColorTextView extends AppCompatTextView {

    private int viewWidth = 0;
    private Paint paint;
    private LinearGradient gradient;

    private Rect textBounds = new Rect();

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        viewWidth = this.getMeasuredWidth();
        paint = this.getPaint();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The gradient runs from x=0 to the view's width, so the color sweep belongs to the whole
        // view, not to the text's own width.
        gradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{Color.WHITE, 0xFFFFBDB1}, null, Shader.TileMode.REPEAT);//水平
        paint.setShader(gradient);
        // Example: width 200 and text bounds 80 wide give x = 100 - 40 = 60. The y value puts the
        // baseline half the text height below the view's center. super.onDraw is never called, so
        // only this drawText appears.
        canvas.drawText(text, this.getMeasuredWidth() / 2 - textBounds.width() / 2, this.getMeasuredHeight() / 2 + textBounds.height() / 2, paint);

    }
}

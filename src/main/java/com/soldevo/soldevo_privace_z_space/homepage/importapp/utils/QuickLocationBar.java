/*
 * Draws a vertical index strip of "A" to "Z" and "#". onDraw splits the height into 27 equal rows,
 * centres each letter in its row and paints a gradient circle behind the selected one.
 * dispatchTouchEvent maps the touch Y to a row. On down or move, when the row changes, it notifies
 * the listener, moves and shows the optional dialog TextView at that row, and redraws. On up it
 * clears the selection and hides the dialog. itemHeight is computed in onDraw and reused by the
 * touch code to place the dialog.
 */
package com.soldevo.soldevo_privace_z_space.homepage.importapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import soldevo.InputHelper;

public class QuickLocationBar extends View {

    /**
     * 定义从A-Z 的数组。
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * 选中
     */
    private int selectedIndex = -1;

    private LetterChangedListener listener;

    /**
     * Stays zero until the first onDraw. The integer division drops any remainder: a height of 540
     * gives 20 px per row, while 550 also gives 20, leaving 10 px unused at the bottom.
     */
    private int itemHeight;

    /**
     * 画笔
     */
    private Paint textPaint;
    private Paint circlePaint;

    /**
     * 提示view
     */
    private TextView textDialog;

    /**
     * 构造函数。
     */
    public QuickLocationBar(Context context) {
        super(context);
        // Every constructor creates both paints, because onDraw uses them without null checks.
        textPaint = new Paint();
        circlePaint = new Paint();
    }

    /**
     * 构造函数。
     */
    public QuickLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        circlePaint = new Paint();
    }

    /**
     * 构造函数。
     */
    public QuickLocationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint();
        circlePaint = new Paint();
    }

    /**
     * 注册监听。
     */
    public void setOnTouchLitterChangedListener(LetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置需要弹出的dialog，用于显示当前选中的字母。
     */
    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取宽度
        int width = getWidth();
        // 每一个字母的高度
        itemHeight = getHeight() / letters.length;

        for (int i = 0; i < letters.length; i++) {
            // textPaint.reset() at the end of each pass clears every setting, so colour, typeface,
            // anti-aliasing and size are set again for each letter.
            textPaint.setColor(getResources().getColor(R.color.c_999999));// 字母颜色
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setAntiAlias(true);
            int txtSize = InputHelper.toPixels(getContext(), 11.0f);
            textPaint.setTextSize(txtSize);// 字母大小

            // Centres the letter horizontally by subtracting half its measured width from the
            // middle of the view.
            float xPos = width / 2 - textPaint.measureText(letters[i]) / 2;// 字母在x轴开始位置
            // The baseline sits at the bottom of row i; with itemHeight 20, row 0 draws at y 20
            // and row 2 at y 60.
            float yPos = itemHeight * i + itemHeight;// 字母在y轴开始位置

            if (i == selectedIndex) {
                circlePaint.setAntiAlias(true);
                circlePaint.setStyle(Paint.Style.FILL);// 实心
                Shader mShader = new LinearGradient(0, 0, 100, 100,
                        getResources().getColor(R.color.c_ff1664ff), getResources().getColor(R.color.c_ff5433e5), Shader.TileMode.MIRROR);
                circlePaint.setShader(mShader);// 一个材质,打造出专属被选中字母的背景
                // The circle's radius is half the view width, and its centre sits a third of a row
                // above the baseline. With width 40, itemHeight 20 and i = 2, the centre is (20,
                // 54) and the radius is 20.
                canvas.drawCircle(width / 2, yPos - itemHeight / 3, width / 2, circlePaint);// 画该圆
                textPaint.setColor(getResources().getColor(R.color.white));// 字母被选中时变颜色
                textPaint.setFakeBoldText(true);
            }
            canvas.drawText(letters[i], xPos, yPos, textPaint);// 绘制字母
            // Clears the white colour and fake bold set for the selected row, so they do not carry
            // over to the letters drawn after it.
            textPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        // Scales the Y position to a row. With height 540 and y = 100, 100 / 540 × 27 = 5.0, which
        // selects "F". Casting truncates toward zero, so a Y slightly above the top (between -1
        // and 0 rows) still maps to row 0.
        final int currentIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                if (textDialog != null) {
                    textDialog.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves within the same row do not notify again, so the listener fires once per
                // row change.
                if (oldSelectedIndex != currentIndex) {
                    // Touches below the last row or more than a row above the top produce indices
                    // outside 0–26 and are ignored.
                    if (currentIndex >= 0 && currentIndex < letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(letters[currentIndex]);
                        }

                        if (textDialog != null) {
                            textDialog.setText(letters[currentIndex]);
                            // The cast requires the dialog's parent to be a FrameLayout; any other
                            // layout parameters throw ClassCastException here.
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textDialog
                                    .getLayoutParams();
                            // 将dialog的位置设置在当前字母处
                            params.topMargin = itemHeight * (currentIndex + 1);
                            textDialog.setLayoutParams(params);
                            textDialog.setVisibility(VISIBLE);
                        }

                        selectedIndex = currentIndex;
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
        // Always consumes the event, and super is never called, so the view's own onTouchEvent and
        // click listeners never run.
        return true;
    }

    public interface LetterChangedListener {
        public void onLetterChanged(String s);
    }
}

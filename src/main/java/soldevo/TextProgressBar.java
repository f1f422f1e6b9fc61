/*
 * Extends ProgressBar to draw one line of text centered over the bar. The text and its size come
 * from CustomProgressBar XML attributes, and the text is painted white unless setTextColor changes
 * it. setText and setTextColor force a redraw through invalidate.
 */
package soldevo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.soldevo.soldevo_privace_z_space.R;

public class TextProgressBar extends ProgressBar {
    Rect textBounds;
    private Paint paint;
    private String text = "";
    /**
     * A default of 14 sp converted to pixels through the AppContext singleton, which must be ready
     * before any instance is constructed; an XML dimension overrides it.
     */
    private int textSize = InputHelper.spToPx(AppContext.getInstance().getContext(), 14);

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Measures the current text into the reused textBounds; text must not be null because its
        // length is read here.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // draw text to the Canvas center
        int x = getWidth() / 2 - textBounds.centerX();
        // textBounds is relative to the baseline, so subtracting its center centers the glyphs;
        // for example, height 100 with bounds top -20 and bottom 0 gives centerY -10 and a
        // baseline y of 60.
        int y = getHeight() / 2 - textBounds.centerY();
        canvas.drawText(text, x, y, paint);
    }

    private void init(Context context, AttributeSet attr, int whiteBackgroundOffset) {

        // load text from xml if it is set
        TypedArray array = getContext().obtainStyledAttributes(attr, R.styleable.CustomProgressBar);
        // Index 2 of the styleable is read as a pixel dimension that falls back to the default
        // size; index 0 supplies the text, and a missing value keeps the empty string.
        textSize = array.getDimensionPixelSize(2,
                textSize);
        String xmlText = array.getString(0);
        if (xmlText != null) {
            text = xmlText;
        }
        // Returns the TypedArray to the framework; it must not be read after this call.
        array.recycle();

        // prepare to draw text
        textBounds = new Rect();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Converts sp to pixels before setting the paint size; the new size appears on the next
     * redraw.
     */
    public void setTextSize(int textSize) {
        paint.setTextSize(InputHelper.spToPx(AppContext.getInstance().getContext(), textSize));
    }

    public void setTextColor(int textColor) {
        paint.setColor(textColor);
        invalidate();
    }

}

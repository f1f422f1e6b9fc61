/*
 * Sizes a count badge from its count and the screen density, then draws it on a host view's canvas
 * as a circle or rounded rectangle with centered text. Construction reads optional XML attributes,
 * sets up two paints and sizes the badge. The host must then call setCenter or setCenterFromSize,
 * which builds badgeRect, before drawBadge is called with a count of 10 or more. setBadgeNumber
 * resizes the badge, rebuilds the rectangle against the stored center and invalidates the host, so
 * the next draw picks up the change.
 */
package soldevo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import com.soldevo.soldevo_privace_z_space.R;

/**
 * Draws a count badge on a host view.
 */

public class BadgeHelper
{
    private View hostView;
    private Context context;
    private Paint backgroundPaint;
    private Paint textPaint;
    /**
     * Built only in setCenterFromSize and drawn only for counts of 10 or more; it keeps the width
     * and padding in effect when it was built.
     */
    private RectF badgeRect;

    // base size of the badge in dp
    private int baseDp = 8;
    // the default width or height of the badge
    private int badgeWidth;
    private int badgeHeight;
    // radius of the circle badge.
    private int radius = 0;

    // bounds the badge is placed against
    private int centerX;
    private int centerY;

    // Default background color.
    private int backgroundColor = Color.parseColor("#FE6270");
    // Default text color
    private int defaultTextColor = Color.WHITE;
    // Default text size
    private int textSize = 11;
    // Default badge top padding(px)
    private int paddingTop;
    private int paddingRight;
    // whether the badge is drawn
    boolean showZeroBadge = true;

    private int count;
    private String badgeText = "";

    /**
     * Create a BadgeHelper bind to host View.
     *
     * @param hostView host view
     * @param context  context
     */
    public BadgeHelper(View hostView, Context context)
    {
        this.hostView = hostView;
        this.context = context;
        initPaints();
    }

    /**
     * Create a BadgeHelper bind to host View with AttributeSet parameters.
     *
     * @param hostView host view
     * @param context  Context
     * @param attrs    AttributeSet
     */
    public BadgeHelper(View hostView, Context context, AttributeSet attrs)
    {
        this.hostView = hostView;
        this.context = context;
        // Attributes are read before initPaints, so the styled color and count decide the first
        // paint color and badge size; the array is recycled once they are copied.
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.BadgeViewUtil);
        paddingTop = typed.getDimensionPixelOffset(R.styleable.BadgeViewUtil_badge_padding_top, 0);
        paddingRight = typed.getDimensionPixelOffset(R.styleable.BadgeViewUtil_badge_padding_right, 0);
        count = typed.getInteger(R.styleable.BadgeViewUtil_badge_count, 0);
        showZeroBadge = typed.getBoolean(R.styleable.BadgeViewUtil_badge_none_show, true);
        backgroundColor = typed.getColor(R.styleable.BadgeViewUtil_badge_color, backgroundColor);
        initPaints();
        typed.recycle();
    }

    private void initPaints()
    {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(defaultTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        // refresh must come after textPaint exists, because updateSize sets its text size.
        refresh();
    }

    private void refresh()
    {
        updateSize();
        hostView.invalidate();
    }

    /**
     * Chooses the shape from the count: 10 or more gives a pill (large width, normal height), 1 to
     * 9 a normal square, and 0 or any negative count a smaller dot. At density 3.0 these come to
     * 75x48, 48x48 and 27x27 px; at density 1.5 they come to 24x14, 14x14 and 12x12 px.
     */
    public void updateSize()
    {
        if (count >= 10)
        {
            badgeWidth = getLargeSize();
            badgeHeight = getNormalSize();
        } else if (count > 0)
        {
            badgeWidth = getNormalSize();
            badgeHeight = getNormalSize();
        } else
        {
            badgeWidth = badgeHeight = getDotSize();
        }
        // Recomputed on every resize, so a value from setRadius lasts only until the next
        // updateSize.
        radius = badgeWidth / 2;
        textPaint.setTextSize(badgeHeight * 0.8f);
    }

    public void drawBadge(Canvas canvas)
    {
        // This flag gates every draw, not just zero counts: when it is false, nothing is drawn
        // whatever the count.
        if (showZeroBadge)
        {
            if (count < 10)
            {
                // Counts below 10, zero included, use a circle whose center sits badgeWidth/2 left
                // of centerX minus paddingRight. For example, centerX 200, width 48 and
                // paddingRight 10 give x 166, and y is 24 plus paddingTop.
                canvas.drawCircle(centerX - badgeWidth / 2 - paddingRight, badgeHeight / 2 + paddingTop, radius, backgroundPaint);
            } else
            {
                // Corner radius is 0.6 of the width, e.g. 45 for a 75 px pill.
                canvas.drawRoundRect(badgeRect, (int) (badgeWidth * 0.6), (int) (badgeWidth * 0.6), backgroundPaint);
            }
            if (count > 0)
            {
                badgeText = count + "";
                if (count > 99)
                    badgeText = "99+";
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // top is negative and bottom positive, so this centers the glyph box vertically;
                // height 48, top -40 and bottom 10 give baseline 39.
                int baseline = (badgeHeight + 0 - fontMetrics.bottom - fontMetrics.top) / 2;
                // The text x is the circle's center, which is also the pill's middle, since
                // badgeRect spans badgeWidth to the left of centerX minus paddingRight.
                canvas.drawText(badgeText, centerX - badgeWidth / 2 - paddingRight, baseline + paddingTop, textPaint);
            }
        }
    }

    public void setCenter(int width, int height)
    {
        setCenterFromSize(width, height, false);
    }

    /**
     * With fromSize, the badge is resized first and its own width and height serve as the center,
     * so the rectangle starts at minus paddingRight. Otherwise the host's size is used: host width
     * 200, badge width 75 and paddingRight 10 give a rectangle from x 115 to 190.
     */
    public void setCenterFromSize(int width, int height, boolean fromSize)
    {
        if (fromSize)
            updateSize();
        centerX = fromSize ? badgeWidth : width;
        centerY = fromSize ? badgeHeight : height;
        badgeRect = new RectF(centerX - badgeWidth - paddingRight, paddingTop, centerX - paddingRight, badgeHeight + paddingTop);
    }

    public BadgeHelper setBadgeNumber(int num)
    {
        count = num;
        refresh();
        // Rebuilding against the stored center lets a width change, such as 9 to 10, move the
        // pill's left edge; refresh has already invalidated the host.
        setCenterFromSize(centerX, centerY, false);
        return this;
    }

    public int getCount()
    {
        return count;
    }


    public BadgeHelper setShowZeroBadge(boolean enable)
    {
        showZeroBadge = enable;
        hostView.invalidate();
        return this;
    }

    public BadgeHelper setBackgroundColor(int color)
    {
        // Only the paint changes; the backgroundColor field keeps its old value.
        backgroundPaint.setColor(color);
        hostView.invalidate();
        return this;
    }

    public BadgeHelper setTextColor(int color)
    {
        textPaint.setColor(color);
        hostView.invalidate();
        return this;
    }

    public BadgeHelper setRadius(int radius)
    {
        this.radius = radius;
        hostView.invalidate();
        return this;
    }

    public BadgeHelper setDefaultTextColor(int defaultTextColor)
    {
        this.defaultTextColor = defaultTextColor;
        hostView.invalidate();
        return this;
    }

    /**
     * The circle and text read this field on every draw, but badgeRect keeps its old top until
     * setCenterFromSize runs again.
     */
    public BadgeHelper setPaddingTop(int paddingTop)
    {
        this.paddingTop = paddingTop;
        hostView.invalidate();
        return this;
    }

    public BadgeHelper setPaddingRight(int paddingRight)
    {
        this.paddingRight = paddingRight;
        hostView.invalidate();
        return this;
    }

    /** Moves the badge left from the host's right edge. */
    public BadgeHelper setOffsetX(int offsetX)
    {
        return setPaddingRight(offsetX);
    }

    /** Moves the badge down from the host's top edge. */
    public BadgeHelper setOffsetY(int offsetY)
    {
        return setPaddingTop(offsetY);
    }

    public int dpToPx(float dp)
    {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 9 dp at
        // density 1.5 is 13.5, which gives 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getNormalSize()
    {
        // DENSITY_HIGH is 240 dpi; screens at or below it get 8 dp plus 2 px, and denser screens
        // get 16 dp.
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH ? dpToPx(baseDp) + 2 : dpToPx(baseDp * 2);
    }

    public int getLargeSize()
    {
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH ? dpToPx(baseDp * 2) : dpToPx(baseDp * 2 + 9);
    }

    public int getDotSize()
    {
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH ? dpToPx(baseDp) : dpToPx(baseDp + 1);
    }

    public int getBadgeHeight()
    {
        return badgeHeight;
    }

    public int getBadgeWidth()
    {
        return badgeWidth;
    }
}

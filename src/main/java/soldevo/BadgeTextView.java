/*
 * Shows text with a count badge drawn over its top-right corner by a BadgeHelper built from the
 * same XML attributes. Size changes pass the view's width and height to the helper, which anchors
 * the badge to the right edge, and onDraw paints the badge after the text. The Badgeable setters
 * forward to the helper and return it for chaining. setTargetView can instead move this view
 * beside another view inside a BadgeContainer.
 */
package soldevo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * description: BadgeTextView <br>
 * <p>TextView with a badge.</p>
 */
public class BadgeTextView extends TextView implements Badgeable
{
    private BadgeHelper badge;

    @SuppressWarnings("unused")
    public BadgeTextView(Context context)
    {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs)
    {
        // Passes the theme's text view style as the default style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Created after super, because the helper's constructor invalidates this view.
        badge = new BadgeHelper(this, context, attrs);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the host size without resizing the badge, so the badge's right edge follows the
        // view's width.
        badge.setCenter(w, h);
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Painted after the text, so the badge overlaps it.
        badge.drawBadge(canvas);
    }

    @Override
    public BadgeHelper setBadgeNumber(int number)
    {
        return badge.setBadgeNumber(number);
    }

    @Override
    public BadgeHelper setShowZeroBadge(boolean show)
    {
        return badge.setShowZeroBadge(show);
    }

    @Override
    public BadgeHelper setBadgeBackgroundColor(int color)
    {
        return badge.setBackgroundColor(color);
    }

    @Override
    public BadgeHelper setBadgePaddingTop(int paddingTop)
    {
        return badge.setPaddingTop(paddingTop);
    }

    @Override
    public BadgeHelper setBadgePaddingRight(int paddingRight)
    {
        return badge.setPaddingRight(paddingRight);
    }

    /**
     * attach from the TabWidget's TabIndex.
     *
     * @param tabWidget the parent TabWidget
     * @param tabIndex  the TabWidget's TabIndex
     */
    @SuppressWarnings("unused")
    public void attachToTab(TabWidget tabWidget, int tabIndex)
    {
        setTargetView(tabWidget.getChildTabViewAt(tabIndex));
    }

    /**
     * set the target view for the badge.
     *
     * @param target the target view for set on the badge.
     */
    public void setTargetView(View target)
    {
        ViewGroup parent;
        // Detaching comes first, so a null target simply removes this view from its current
        // parent.
        if (getParent() != null)
        {
            parent = (ViewGroup) getParent();
            parent.removeView(this);
        }
        if (target == null)
        {
            return;
        }
        // A target that is already wrapped only needs this view added to its existing container.
        if (target.getParent() instanceof BadgeContainer)
        {
            BadgeContainer badgeContainer = (BadgeContainer) target.getParent();
            badgeContainer.addView(this);
        } else if (target.getParent() instanceof ViewGroup)
        {//normal parent
            parent = (ViewGroup) target.getParent();
            // The target's index and layout params are kept, so the new container takes its exact
            // place in the parent. The target is then set to fill the container, and this view is
            // added after it as the later child.
            int groupIndex = parent.indexOfChild(target);
            parent.removeView(target);
            BadgeContainer badgeContainer = new BadgeContainer(getContext());
            ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(badgeContainer, groupIndex, parentLayoutParams);
            badgeContainer.addView(target);
            badgeContainer.addView(this);
        } else if (target.getParent() == null)
        {
            // With no parent to wrap into, this view stays detached and only an error is logged.
            Log.e(getClass().getSimpleName(), "ParentView is needed");
        }
    }
}

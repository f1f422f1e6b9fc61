/*
 * A view that holds nothing but a badge and takes on the badge's own size. When its size changes,
 * it asks the helper to size the badge from the count and copies that width and height into its
 * layout params. onDraw then paints only the badge. The setters forward to the shared BadgeHelper,
 * and setTargetView moves this view into a BadgeContainer beside the target, in the same steps as
 * BadgeTextView.
 */
package soldevo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

/**
 * View that draws only a badge and sizes itself to it.
 */
public class BadgeView extends View implements Badgeable
{
    BadgeHelper badge;

    @SuppressWarnings("unused")
    public BadgeView(Context context)
    {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        badge = new BadgeHelper(this, context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // fromSize true ignores w and h: the badge's own width becomes the right edge, so with
        // paddingRight 0 the badge is drawn from x 0.
        badge.setCenterFromSize(w, h, true);
        ViewGroup.LayoutParams param = getLayoutParams();
        // The params are edited in place and no layout is requested here, so the new size applies
        // when a layout next runs.
        param.height = badge.getBadgeHeight();
        param.width = badge.getBadgeWidth();
    }

    @Override protected void onDraw(Canvas canvas)
    {
        // Only the badge is painted.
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
        if (getParent() != null)
        {
            parent = (ViewGroup) getParent();
            // Removing this view first means a null target just detaches the badge.
            parent.removeView(this);
        }
        if (target == null)
        {
            return;
        }
        // An existing container is reused rather than wrapped again.
        if (target.getParent() instanceof BadgeContainer)
        {
            BadgeContainer badgeContainer = (BadgeContainer) target.getParent();
            badgeContainer.addView(this);
        } else if (target.getParent() instanceof ViewGroup)
        {//normal parent
            parent = (ViewGroup) target.getParent();
            // The container is inserted at the target's old index with the target's old layout
            // params; the target is set to fill it, and this view is added last.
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
            // With no parent to wrap into, the badge stays detached and an error is logged.
            Log.e(getClass().getSimpleName(), "ParentView is needed");
        }
    }
}

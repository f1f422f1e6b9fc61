package soldevo;

/**
 * Common badge API for views backed by a BadgeHelper; each setter returns it so calls can be
 * chained.
 */
public interface Badgeable
{

    /**
     * Sets a custom badge number.
     *
     * @param number badge number
     * @return BadgeHelper
     */
    BadgeHelper setBadgeNumber(int number);

    /**
     * Sets whether the badge is drawn.
     *
     * @param show true : draw the badge false: draw nothing.
     * @return BadgeHelper
     */
    BadgeHelper setShowZeroBadge(boolean show);

    /**
     * Sets a custom background color for this badge.
     *
     * @param color background color
     * @return BadgeHelper
     */
    @SuppressWarnings("unused")
    BadgeHelper setBadgeBackgroundColor(int color);

    /**
     * Set the Top Padding of the Badge.
     *
     * @param paddingTop padding top
     * @return BadgeHelper
     */
    @SuppressWarnings("unused")
    BadgeHelper setBadgePaddingTop(int paddingTop);

    /**
     * Set the Right Padding of the Badge.
     *
     * @param paddingRight padding right
     * @return BadgeHelper
     */
    @SuppressWarnings("unused")
    BadgeHelper setBadgePaddingRight(int paddingRight);
}

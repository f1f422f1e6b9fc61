package soldevo;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Takes the place of a view that gets a badge: the view and its badges are stacked over the same
 * area, the badges drawn last.
 */
public class BadgeContainer extends FrameLayout {

    public BadgeContainer(Context context) {
        super(context);
    }
}

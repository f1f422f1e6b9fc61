package soldevo;

import android.content.Context;

/** dp to pixel conversion with the display density of the given context. */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp < 0 ? -0.5f : 0.5f));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}

package soldevo;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

import com.soldevo.soldevo_privace_z_space.common.view.SmartEditView;

/** Size conversions and small view setups shared by the dialogs and title bars. */
public class InputHelper {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Full screen size in pixels (x = width, y = height). */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /** Widens the touch area of a small icon (close or back button) by 12dp on each side. */
    public static void expandTouchArea(final View view) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                int extra = dpToPx(view.getContext(), 12);
                bounds.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void applyFeedback(View view) {
        expandTouchArea(view);
    }

    public static void bindBackButton(View view) {
        expandTouchArea(view);
    }

    /** The hint disappears while the field has focus. */
    public static void setup(SmartEditView editView) {
        editView.setHintHidden(true);
    }
}

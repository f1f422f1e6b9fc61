package soldevo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/** Drops the views of a destroyed activity that InputMethodManager still holds, so the activity can be collected. */
public class InputMethodCleaner {

    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void clearLeakedViewsOfContext(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // field not present on this platform version
            }
        }
    }

    public static void clearLeakedViews(Context context) {
        clearLeakedViewsOfContext(context);
    }
}

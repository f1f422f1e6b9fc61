// Stand-in for the engine's fix-ups of a guest app's activity before its onCreate (the engine's
// own context, resources and window set-up). No guest activity runs here, so there is none to do.
package soldevo;

import android.app.Activity;

public class ActivityHelper {

    public static void prepare(Activity activity) {
    }
}

// Stand-in for the engine's reflection on the framework's hidden Activity.mToken (the activity's
// token in the activity manager).
package soldevo;

import android.os.IBinder;

public class ActivityTokenAccessor {

    public static final ReflectUtils.FieldRef<IBinder> mToken = new ReflectUtils.FieldRef<>("android.app.Activity", "mToken");
}

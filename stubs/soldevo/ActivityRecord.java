// Stand-in for the engine's record of an activity it started for an app in the space: the activity
// object and the ActivityInfo it was started with.
package soldevo;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ActivityRecord {
    public Activity activity;
    public ActivityInfo info;
}

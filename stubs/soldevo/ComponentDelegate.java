// Stand-in for the engine's component delegate type: the hooks the engine's host may run around a
// guest app's application and activity lifecycle calls. The engine stand-in sets none.
package soldevo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public interface ComponentDelegate {

    void callBeforeApplicationOnCreate(Application app);

    void callAfterApplicationOnCreate(Application app);

    void callBeforeActivityOnCreate(Activity activity, Bundle icicle);

    void callAfterActivityOnCreate(Activity activity, Bundle icicle);

    void callBeforeActivityOnResume(Activity activity);

    void callAfterActivityOnResume(Activity activity);

    void callBeforeActivityOnPause(Activity activity);

    void callAfterActivityOnPause(Activity activity);

    void callBeforeActivityOnDestroy(Activity activity);

    void callAfterActivityOnDestroy(Activity activity);

    void callBeforeActivityOnNewIntent(Activity activity, Intent intent);

    void callAfterActivityOnNewIntent(Activity activity, Intent intent);

    void callAfterOnActivityStop(Activity activity);
}

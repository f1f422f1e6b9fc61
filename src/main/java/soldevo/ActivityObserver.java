/*
 * Declares callbacks for an activity's creation, new intent, resume, pause and destruction. NONE
 * implements all five as empty methods, so it can stand wherever an observer is required but
 * nothing should happen.
 */
package soldevo;

import android.app.Activity;
import android.content.Intent;

/**
 * 监听activity的打开，关闭，暂停，重开
 */
public interface ActivityObserver {

    void onCreate(Activity activity);

    void onNewIntent(Intent intent);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    ActivityObserver NONE = new ActivityObserver() {
        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }

    };

}

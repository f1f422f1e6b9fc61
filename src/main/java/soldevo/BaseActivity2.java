/*
 * Base screen that marks its window secure, asks for portrait orientation, registers itself with
 * ActivityTracker and publishes itself to ContextHolder while resumed. A static started counter
 * shared by every subclass tracks how many of these screens are started. When the count drops to
 * zero it resets a one-shot flag, so consumeFirstResume returns true once for the first caller
 * after all such screens have stopped.
 */
package soldevo;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.soldevo.soldevo_privace_z_space.common.utils.ActivityTracker;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public class BaseActivity2 extends AppCompatActivity {
    public static int defaultRequestCode = 1234;
    private static boolean firstResume = true;
    private static int startedCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Blocks screenshots and screen recording
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // API 26 skips the portrait request, and any exception from the call is swallowed so
        // creation continues.
        if (Build.VERSION.SDK_INT != 26) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
            }
        }
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextHolder.setContext(this);
        ContextHolder.setActivity(this);
        ServerApi.refreshUserInfoIfStale();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the holder only points at a screen between its onResume and onPause.
        ContextHolder.setContext(null);
        ContextHolder.setActivity(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // Example: screen A starts (1), screen B starts (2), A stops (1), B stops (0); only the
        // last stop rearms the flag.
        if (startedCount == 0) {
            firstResume = true;
        }
    }

    protected boolean consumeFirstResume() {
        if (!firstResume) {
            return false;
        }
        firstResume = false;
        return true;
    }

    @Override
    protected void onDestroy() {
        InputMethodCleaner.clearLeakedViewsOfContext(this);
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }

    public void refresh() {
        onResume();
    }
}

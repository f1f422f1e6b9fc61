/*
 * Places a single wrapper in the main thread's Instrumentation slot and surrounds activity and
 * application lifecycle steps with extra work. For each hooked step, the component delegate's
 * before method runs if a delegate is set. Next, the observer, Analytics, tracker or helpers are
 * told as that step needs. Then the call is forwarded to the wrapped Instrumentation, and finally
 * the delegate's after method runs. Nothing takes effect until install is called on the instance.
 */
package soldevo;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.soldevo.soldevo_privace_z_space.common.utils.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hook Instrumentation
 *
 */
public final class InstrumentationHook extends InstrumentationDelegate implements InstallableHook {
    private static final String TAG = "ada";
    /**
     * Created lazily through double-checked locking. volatile ensures that a thread seeing a
     * non-null value also sees the fully built object.
     */
    private static volatile InstrumentationHook instance = null;
    /**
     * Package of the most recently resumed activity. Any pause clears it, so it is non-null only
     * from a resume until the next pause.
     */
    public String currentPackage = null;
    private Map<Activity, Long> activityTimes = new HashMap<>();

    private InstrumentationHook(Instrumentation delegate) {
        super(delegate);
    }

    public static InstrumentationHook getInstance() {
        if (instance == null) {
            synchronized (InstrumentationHook.class) {
                if (instance == null)
                    instance = InstrumentationHook.create();
            }
        }
        return instance;
    }

    public static InstrumentationHook create() {
        // If the installed Instrumentation is already this hook, it is returned as it is.
        // Otherwise it becomes the wrapped object of a new hook, so hooks are never stacked.
        Instrumentation inst = ReflectUtils.mInstrumentation.get(AppContext.getMainThread());
        if (inst instanceof InstrumentationHook) {
            return (InstrumentationHook) inst;
        }
        return new InstrumentationHook(inst);
    }

    @Override
    public void install() throws Throwable {
        // Installs this hook itself, so a second install puts back the same hook rather than nesting
        // one hook inside another.
        ReflectUtils.mInstrumentation.set(AppContext.getMainThread(), this);
    }

    /**
     * 当前的Instrumentation是否还不是本类，即是否需要装载
     */
    @Override
    public boolean needsInstall() {
        Instrumentation instrumentation = ReflectUtils.mInstrumentation.get(AppContext.getMainThread());
        // Compares class names instead of using instanceof. Anything other than exactly this
        // class, such as another wrapper installed afterwards, therefore counts as needing
        // installation.
        if (!instrumentation.getClass().getName().equals(InstrumentationHook.class.getName())) {
            return true;
        }
        return false;
    }


    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return super.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callBeforeActivityOnCreate(activity, icicle);
        }
        AppContext.get().getActivityObserver().onCreate(activity);
        /*
		 * 获取activity对应的ActivityRecord
		 */
        IBinder token = ActivityTokenAccessor.mToken.get(activity);
        // The activity's token locates its record in Analytics. When a record is found, it is
        // given the live activity, and its ActivityInfo supplies the theme and orientation used
        // below.
        ActivityRecord ar = Analytics.get().findActivityRecord(token);
        if (ar != null) {
            ar.activity = activity;
        }

        ActivityTracker.onActivityCreate(activity);

        ActivityHelper.prepare(activity);

        ActivityInfo ai = null;
        if (ar != null) {
            ai = ar.info;
        }
        // This work runs before super invokes the activity's onCreate, because a theme set after
        // the content view is inflated would not affect it.
        if (ai != null) {
            if (ai.theme != 0) {
                activity.setTheme(ai.theme);
            }
            // The record's orientation is used only when the activity has not requested one
            // itself. A failure to set it is ignored, so creation continues.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                if (ai.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    try {
                        activity.setRequestedOrientation(ai.screenOrientation);
                    } catch (Exception e) {
                    }
                }
            }
        }

        /*
		 * 当前Instrumentation处理
		 */
        super.callActivityOnCreate(activity, icicle);

        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callAfterActivityOnCreate(activity, icicle);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callBeforeActivityOnResume(activity);
        }
        // Set before the observer and Analytics are told, so the package is already current while
        // they run.
        this.currentPackage = activity.getPackageName();
        AppContext.get().getActivityObserver().onResume(activity);
        Analytics.get().onActivityResumed(activity);

        super.callActivityOnResume(activity);

        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callAfterActivityOnResume(activity);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callBeforeActivityOnDestroy(activity);
        }
        AppContext.get().getActivityObserver().onDestroy(activity);
        super.callActivityOnDestroy(activity);
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callAfterActivityOnDestroy(activity);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callBeforeActivityOnPause(activity);
        }
        // Cleared before the activity pauses, so no package counts as current from here until the
        // next resume.
        if (currentPackage != null)
            currentPackage = null;
        AppContext.get().getActivityObserver().onPause(activity);
        super.callActivityOnPause(activity);
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callAfterActivityOnPause(activity);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callBeforeActivityOnNewIntent(activity, intent);
        }
        super.callActivityOnNewIntent(activity, intent);
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callAfterActivityOnNewIntent(activity, intent);
        }
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callBeforeApplicationOnCreate(app);
        }
        super.callApplicationOnCreate(app);
        // Registered only after the application's onCreate returns, so activity events before that
        // point are seen only through the hooks in this class.
        app.registerActivityLifecycleCallbacks(soldevo.ActivityMonitor.getCallbacks());
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callAfterApplicationOnCreate(app);
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        // Only an after hook runs here, once the activity's onStop has returned.
        super.callActivityOnStop(activity);
        if (AppContext.get().getComponentDelegate() != null) {
            AppContext.get().getComponentDelegate().callAfterOnActivityStop(activity);
        }
    }
}

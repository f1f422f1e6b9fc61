/*
 * Wraps an existing Instrumentation and forwards each overridden call to it with the same
 * arguments, returning its result unchanged. A subclass overrides only the steps it needs and
 * calls super to reach the wrapped object, so behaviour stays that of the original wherever
 * nothing is overridden. Exceptions from the wrapped object pass straight through.
 */
package soldevo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 代理的Instrumentation
 */
public class InstrumentationDelegate extends Instrumentation {
    /**
     * The Instrumentation that calls are forwarded to. It is assigned only in the constructor and
     * is not null-checked, so a null value makes each forwarded call throw NullPointerException.
     */
    private Instrumentation delegate;

    /**
     * InstrumentationHook passes the main thread's current Instrumentation here, so installing the
     * wrapper leaves that object's behaviour in place.
     */
    public InstrumentationDelegate(Instrumentation delegate) {
        this.delegate = delegate;
    }

    /**
     * Static helper that calls the platform's static Instrumentation.newApplication and bypasses
     * the wrapped object. It instantiates the given Application class and attaches the context,
     * but does not run onCreate.
     */
    public static Application createApplication(Class<?> clazz, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return Instrumentation.newApplication(clazz, context);
    }

    /**
     * The Instrumentation's own lifecycle calls, from onCreate through finish, reach the wrapped
     * object in the order the framework issues them; nothing is added before or after.
     */
    @Override
    public void onCreate(Bundle arguments) {
        delegate.onCreate(arguments);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public boolean onException(Object obj, Throwable t) {
        // Returns the wrapped object's answer: true tells the framework the exception was handled,
        // and false lets it propagate.
        return delegate.onException(obj, t);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        delegate.sendStatus(resultCode, results);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        delegate.finish(resultCode, results);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        // Snapshot and profiling calls are passed on as they are, so any counters or profiling
        // state are held by the wrapped object, not by this wrapper.
        delegate.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void startPerformanceSnapshot() {
        delegate.startPerformanceSnapshot();
    }

    @Override
    public void endPerformanceSnapshot() {
        delegate.endPerformanceSnapshot();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public Context getContext() {
        // The contexts and component name come from the wrapped object, so they describe the
        // original Instrumentation rather than this wrapper.
        return delegate.getContext();
    }

    @Override
    public ComponentName getComponentName() {
        return delegate.getComponentName();
    }

    @Override
    public Context getTargetContext() {
        return delegate.getTargetContext();
    }

    @Override
    public boolean isProfiling() {
        return delegate.isProfiling();
    }

    @Override
    public void startProfiling() {
        delegate.startProfiling();
    }

    @Override
    public void stopProfiling() {
        delegate.stopProfiling();
    }

    @Override
    public void setInTouchMode(boolean touch) {
        delegate.setInTouchMode(touch);
    }

    @Override
    public void waitForIdle(Runnable recipient) {
        // These helpers wait on the main thread's message queue through the wrapped object, so
        // they are meant to be called from other threads.
        delegate.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        delegate.waitForIdleSync();
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        delegate.runOnMainSync(runner);
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return delegate.startActivitySync(intent);
    }

    @Override
    public void addMonitor(ActivityMonitor monitor) {
        // Monitors are registered on the wrapped object, which records their hits. checkMonitorHit
        // and waitForMonitor therefore have to query that same object, which is what the
        // forwarding below does.
        delegate.addMonitor(monitor);
    }

    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return delegate.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return delegate.addMonitor(cls, result, block);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return delegate.checkMonitorHit(monitor, minHits);
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return delegate.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return delegate.waitForMonitorWithTimeout(monitor, timeOut);
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        delegate.removeMonitor(monitor);
    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        // Menu and input injection calls go through unchanged; ids, flags and key codes are not
        // translated.
        return delegate.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return delegate.invokeContextMenuAction(targetActivity, id, flag);
    }

    @Override
    public void sendStringSync(String text) {
        delegate.sendStringSync(text);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        delegate.sendKeySync(event);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        delegate.sendKeyDownUpSync(key);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        delegate.sendCharacterSync(keyCode);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        delegate.sendPointerSync(event);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        delegate.sendTrackballEventSync(event);
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Application creation is only forwarded. Code that needs the new Application overrides
        // callApplicationOnCreate instead, as InstrumentationHook does.
        return delegate.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        delegate.callApplicationOnCreate(app);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        // Both newActivity overloads return whatever the wrapped object builds. No class name or
        // intent is rewritten here, and the checked exceptions pass through.
        return delegate.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return delegate.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Each callActivityOn method is where the framework drives one lifecycle step, and
        // forwarding it runs the activity's own callback. A subclass that skips super therefore
        // stops that callback from running.
        delegate.callActivityOnCreate(activity, icicle);
    }

    @Override
    @TargetApi(21)
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        delegate.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        delegate.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    @TargetApi(21)
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        delegate.callActivityOnPostCreate(activity, savedInstanceState);
    }

    @Override
    @TargetApi(21)
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        delegate.callActivityOnPostCreate(activity, savedInstanceState, persistentState);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        delegate.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        delegate.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        delegate.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        delegate.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        delegate.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        delegate.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    @TargetApi(21)
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        delegate.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        delegate.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        delegate.callActivityOnUserLeaving(activity);
    }

    @Override
    public Bundle getAllocCounts() {
        // The allocation and binder counts are read from the wrapped object, which holds any
        // counting state.
        return delegate.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return delegate.getBinderCounts();
    }

    @Override
    @TargetApi(18)
    public UiAutomation getUiAutomation() {
        return delegate.getUiAutomation();
    }

}

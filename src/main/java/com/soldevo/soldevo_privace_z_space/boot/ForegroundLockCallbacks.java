package com.soldevo.soldevo_privace_z_space.boot;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.soldevo.soldevo_privace_z_space.common.utils.GravitySensorManager;
import com.soldevo.soldevo_privace_z_space.common.view.notifyactivity.NotifyDialogActivity;
import com.soldevo.soldevo_privace_z_space.loading.PrivateLoading;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.startup.SplashActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.QuestionVerifyActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.SetPwdActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.VerifyPwdActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import soldevo.AppContext;
import soldevo.AppRecordManager;
import soldevo.AppStateHolder;
import soldevo.GuardServiceClient;
import soldevo.OverlayPermissionChecker;
import soldevo.ProtectionClient;
import soldevo.ServiceClient;
import soldevo.ToastUtil;
import soldevo.UserManager;

/**
 * Lifecycle callbacks that show the floating button, toggle the gravity sensor and raise the
 * password screen for locked apps; one instance serves the whole process.
 */
public class ForegroundLockCallbacks implements Application.ActivityLifecycleCallbacks {
    private static volatile ForegroundLockCallbacks instance = null;
    /**
     * Activities listed here never get the floating button and never trigger password
     * verification, which keeps the lock screens from looping.
     */
    private static HashSet<Class> excludedActivities = new HashSet<>();
    private static String currentPackage = "";
    private static final String FOREGROUND_KEY = "Foreground";
    public static Intent serviceIntent = new Intent();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<Activity, Long> activityStartTimes = new HashMap<>();
    private Uri providerUri = Uri.parse("content://NotificationContentProvider/packagekey");

    static {
        // 添加不需要显示浮窗球的页面
        excludedActivities.add(VerifyPwdActivity.class);
        excludedActivities.add(LoadingActivity.class);
        excludedActivities.add(PrivateLoading.class);
        excludedActivities.add(QuestionVerifyActivity.class);
        excludedActivities.add(SetPwdActivity.class);
        excludedActivities.add(NotifyDialogActivity.class);
        // 添加需要启动的服务信息
        ComponentName mServiceName = new ComponentName(AppContext.getInstance().getHostPkg(),"com.soldevo.virtual.server.xphone.floatbutton.TopWindowService");
        serviceIntent.setComponent(mServiceName);
    }

    /**
     * The double-checked lock relies on the volatile field; the application argument is not used.
     */
    public static Application.ActivityLifecycleCallbacks getInstance(Application application) {
        if (instance == null) {
            synchronized (ForegroundLockCallbacks.class) {
                if (instance == null) {
                    instance = new ForegroundLockCallbacks();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ProtectionClient.getInstance().setFloatButtonX(0);
        ProtectionClient.getInstance().setFloatButtonY(900);
        // 打开开屏页时重置状态
        if(activity.getClass().getName().equals(SplashActivity.class.getName())) {
            AppStateHolder.getInstance().resetVerifyState();
            AppStateHolder.getInstance().resetLockState();
        }
        // 非VIP用户不启动保护进程，开屏页时判断
        if(!GuardServiceClient.getInstance().isEnabled() && activity.getClass().getName().equals(SplashActivity.class.getName())) {
            if(!UserManager.getInstance().isVip()) {
                ProtectionClient.getInstance().setDisguiseOn(false);
                ProtectionClient.getInstance().setFloatButtonShown(false);
                ProtectionClient.getInstance().setFlipToDisguise(false);
                activity.stopService(serviceIntent);
                GravitySensorManager.getInstance().unregister();
                return;
            }

            if(ProtectionClient.getInstance().isDisguiseOn()) {
                // 添加浮窗球
                if(ProtectionClient.getInstance().isFloatButtonShown()) {
                    // Overlay permission is checked only on M and later; before M it is granted at
                    // install.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !OverlayPermissionChecker.canDrawOverlays(AppContext.getInstance().getContext())) {
                        ToastUtil.show("悬浮球权限没有打开，请进入到变身备忘录中打开开关");
                        ProtectionClient.getInstance().setDisguiseOn(false);
                        ProtectionClient.getInstance().setFloatButtonShown(false);
                        return;
                    }
                    activity.startService(serviceIntent);
                }

                // 激活传感器
                if(ProtectionClient.getInstance().isFlipToDisguise())
                    GravitySensorManager.getInstance().register();

            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppStateHolder.getInstance().setInForeground(true);
        // 记录当前Activity
        if(activity != null && activity.getPackageName() != null && activity.getLocalClassName() != null)
            AppRecordManager.getInstance().saveRecord("countactivity", "currentActivity", activity.getPackageName() + "." + activity.getLocalClassName());
        // 过滤首页正常流程activity
        if(!GuardServiceClient.getInstance().isEnabled() && activity.getPackageName().equals(AppContext.getInstance().getHostPkg())) {
            AppStateHolder.getInstance().setHostVisible(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resume time is paired with onActivityPaused to record how long the activity stayed
        // in front.
        activityStartTimes.put(activity, System.currentTimeMillis());
        currentPackage = activity.getPackageName();

        if(!GuardServiceClient.getInstance().isEnabled()) {
            // 需要时弹出密码验证页面
            if (ServiceClient.getInstance().getPassword() != null &&
                    AppContext.getInstance().isLockEnabled() &&
                    !activity.getClass().equals(MainActivity.class) &&
                    !activity.getClass().equals(SplashActivity.class) &&
                    !excludedActivities.contains(activity.getClass()) &&
                    UserManager.getInstance().isVip()) {
                // Posted instead of started directly, so the password activity launches after this
                // resume finishes.
                handler.post(this.verifyRunnable);
            }
            // 非VIP用户不启动浮窗球
            if(!UserManager.getInstance().isVip()) {
                ProtectionClient.getInstance().setDisguiseOn(false);
                ProtectionClient.getInstance().setFloatButtonShown(false);
                ProtectionClient.getInstance().setFlipToDisguise(false);
                activity.stopService(serviceIntent);
                GravitySensorManager.getInstance().unregister();
                return;
            }
            // 浮窗球激活状态下未隐藏操作
            if(!excludedActivities.contains(activity.getClass())) {

                if (ProtectionClient.getInstance().isDisguiseOn()) {
                    // 添加浮窗球
                    if(ProtectionClient.getInstance().isFloatButtonShown()) {
                        // Outside the host package the floating-button service is stopped while
                        // the disguise and its floating button are on.
                        if(!currentPackage.equals(AppContext.getInstance().getHostPkg())) {
                            activity.stopService(serviceIntent);
                        }
                        else {
                            if(!OverlayPermissionChecker.canDrawOverlays(AppContext.getInstance().getContext())) {
                                ToastUtil.show("悬浮球权限没有打开，请进入到变身备忘录中打开开关");
                                ProtectionClient.getInstance().setDisguiseOn(false);
                                ProtectionClient.getInstance().setFloatButtonShown(false);
                                return;
                            }
                            activity.startService(serviceIntent);
                        }
                    }

                    // 激活传感器
                    if(!ProtectionClient.getInstance().isFlipToDisguise())
                        GravitySensorManager.getInstance().unregister();
                    else
                        GravitySensorManager.getInstance().register();
                } else {
                    // 禁用传感器
                    GravitySensorManager.getInstance().unregister();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 清除通知计数
        currentPackage = activity.getPackageName();
        // Any non-host package that pauses has its notification count cleared, and its "new_add"
        // column in the provider is reset to 0.
        if(!currentPackage.equals(AppContext.getInstance().getHostPkg())) {
            GuardServiceClient.getInstance().resetUsage(currentPackage);
            ContentValues values = new ContentValues();
            values.put("new_add", 0);
            GuardServiceClient.getInstance().updateValues(providerUri, values, "pkg_name = ?", new String[]{currentPackage});
        }

        // 记录Activity最后一次暂停的时间
        if (activityStartTimes.containsKey(activity)) {
            AppRecordManager.getInstance().recordActivityTime(activity.getPackageName(), activity.getComponentName().getClassName(), activityStartTimes.get(activity), System.currentTimeMillis());
            activityStartTimes.remove(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppStateHolder.getInstance().setInForeground(false);
        if(!GuardServiceClient.getInstance().isEnabled() && activity.getPackageName().equals(AppContext.getInstance().getHostPkg())) {
            AppStateHolder.getInstance().setHostVisible(false);
            // 浮窗球激活且未隐藏时，没有可见页面则停止服务
            if (ProtectionClient.getInstance().isDisguiseOn() && ProtectionClient.getInstance().isFloatButtonShown()) {
                // The service is stopped only when no host page is still visible, so moving
                // between host activities keeps it running.
                if(AppStateHolder.getInstance().getVisibleCount() == 0) {
                    activity.stopService(serviceIntent);
                }
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private Runnable verifyRunnable = new Runnable() {
        @Override
        public void run() {
            // currentPackage is read when this runs, so it names the package of the most recent
            // resume or pause.
            Intent i = new Intent(AppContext.getCore().getContext(), VerifyPwdActivity.class);
            i.putExtra("client_pkg_name", currentPackage);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("from", "foreground");
            AppContext.getCore().getContext().startActivity(i);
        }
    };

}

package com.soldevo.soldevo_privace_z_space.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.soldevo.soldevo_privace_z_space.common.utils.GravitySensorManager;
import com.soldevo.soldevo_privace_z_space.permission.PermissionCheckActivity;
import com.soldevo.soldevo_privace_z_space.receiver.AppPackageReceiver;
import com.soldevo.soldevo_privace_z_space.receiver.DataActionReceiver;
import com.soldevo.soldevo_privace_z_space.receiver.NotifyDataReceiver;
import com.soldevo.soldevo_privace_z_space.receiver.PackageChangeReceiver;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorizationActivity;
import com.soldevo.virtual.IoHookCompat;
import com.soldevo.virtual.VmwareHook;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import soldevo.ActivityMonitor;
import soldevo.ActivityThreadRef;
import soldevo.AppConstants;
import soldevo.AppContext;
import soldevo.BaseApplication;
import soldevo.BinderRegistry;
import soldevo.ClassRegistry;
import soldevo.CleanupHandler;
import soldevo.CrashReporter;
import soldevo.DateUtils2;
import soldevo.DeviceInfo2;
import soldevo.ErrorToastHandler;
import soldevo.EventHandler;
import soldevo.GuardServiceClient;
import soldevo.HeartbeatService;
import soldevo.LauncherConfig;
import soldevo.MainHandler;
import soldevo.NotifyService;
import soldevo.PackageStopHandler;
import soldevo.PageTimeHandler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ProcessManagerService;
import soldevo.SdkConfig;
import soldevo.ServerApi;
import soldevo.SoldeVoConstants;
import soldevo.StatsReporter;
import soldevo.StorageStatsService;
import soldevo.UpdateCheckHandler;
import soldevo.UserManager;

/**
 * Application for a host that runs in several processes; onCreate does the main-process work,
 * while attachBaseContext sends each process type to its own setup callback.
 */
public class PrivateSpaceApplication extends BaseApplication {
    private static Context appContext;
    private BroadcastReceiver packageReceiver;
    private NotifyDataReceiver statusReceiver;
    private BroadcastReceiver timeTickReceiver;
    private BroadcastReceiver dataClearReceiver;
    private BroadcastReceiver appPackageReceiver;
    public static Timer refreshTimer;
    public static TimerTask refreshTask;

    public static Context getAppContext() { return appContext; }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        initAnalytics();

        String procName = appContext.getApplicationInfo().processName;

        // This block runs only in the process named after the host package, so the map SDK, timers
        // and receivers are never set up in virtual or server processes.
        if(ActivityThreadRef.getProcessName.call(ActivityThreadRef.currentActivityThread.call()).equals("com.soldevo.soldevo_privace_z_space")) {
            SDKInitializer.initialize(getApplicationContext());
            DeviceInfo2.setAppInfo(Integer.valueOf(19), "V1.0.18", DeviceInfo2.getDeviceId(this));
            if(GuardServiceClient.getInstance().isFake()) {
                String date = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.weatherDateKey, null);
                // The daily sync runs at most once per calendar day: a missing or
                // unparsable-to-today stored date triggers it, and the date is written before the
                // post so a second launch the same day skips it.
                if (date == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(date), new Date())) {

                    if(GuardServiceClient.getInstance().getCity() != null) {
                        String todayCurrent = DateUtils2.formatDateTime(new Date());
                        PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.weatherDateKey, todayCurrent);
                        MainHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ServerApi.fetchDailyWeather();
                            }
                        });
                    }
                }

                // The daemon timer does not keep the JVM alive; the first run is immediate and
                // later runs come every 2 * 60 * 60 * 1000 = 7,200,000 ms, i.e. two hours.
                refreshTimer = new Timer(true);
                refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        ServerApi.fetchCurrentWeather();
                        // After refreshing, no high / low text but a known city forces a daily
                        // sync again, even if one already ran today, and the stored date is
                        // overwritten.
                        if(GuardServiceClient.getInstance().getHighLow() == null &&
                                GuardServiceClient.getInstance().getCity() != null) {
                            String todayCurrent = DateUtils2.formatDateTime(new Date());
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.weatherDateKey, todayCurrent);
                            MainHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ServerApi.fetchDailyWeather();
                                }
                            });
                        }
                    }
                };
                refreshTimer.schedule(refreshTask, new Date(), 2 * 60 * 60 * 1000);
            }

            // These two receivers are the only ones registered here; the others are registered
            // from the process callbacks in attachBaseContext.
            registerPackageReceiver();
            registerTimeTickReceiver();
            // Any exception from the statistics report or config request is caught and printed, so
            // the handler thread keeps running.
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(UserManager.getInstance().isLoggedIn()) {
                            String reportDateCurrent = PrefsHelper.getStringValue(getAppContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.statisticDateKey, null);
                            if(reportDateCurrent == null ||
                                    !DateUtils2.isSameDay(DateUtils2.parseDateTime(reportDateCurrent), new Date())) {
                                String todayCurrent = DateUtils2.formatDateTime(new Date());
                                PrefsHelper.putValue(getAppContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.statisticDateKey, todayCurrent);
                                StatsReporter.reportAll(appContext);
                            }
                        }

                        ServerApi.reportInstalledApps(new ErrorToastHandler());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        CrashReporter.getInstance().install();

        // The builder is turned into a policy before detectFileUriExposure is called, so the
        // active VM policy does not include that detection.
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        ClassRegistry.register("授权码商店", AuthorizationActivity.class);
        ClassRegistry.register("权限设置", PermissionCheckActivity.class);

        // 是否开启 "跟随系统深色模式"，以及所选的模式
        boolean isChange = PrefsHelper.getBooleanValue(this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.followKey, true);
        boolean isSelect = PrefsHelper.getBooleanValue(this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.modeSelectKey, true);
        Log.e("Mode_Change", "change: " + isChange + " mode_select: " + isSelect);
        if (isChange) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            if (isSelect) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
    }

    /**
     * The "package" data scheme is required because package broadcasts carry a package: URI;
     * without it the filter matches none of these actions.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction("rpa.android.intent.action.PACKAGE_ADDED");
        filter.addAction("rpa.android.intent.action.PACKAGE_REMOVED");
        filter.addAction("rpa.android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");
        packageReceiver = new AppPackageReceiver();
        // Only senders holding this permission can deliver to the receiver; the same permission
        // guards every receiver this class registers.
        registerReceiver(packageReceiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
    }

    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeChangeReceiver();
        registerReceiver(timeTickReceiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
    }

    private void registerAppPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        appPackageReceiver = new PackageChangeReceiver();
        registerReceiver(appPackageReceiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
    }

    private void registerDataClearReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.data.clear");
        filter.addAction("com.data.stoprun");
        dataClearReceiver = new DataActionReceiver();
        registerReceiver(dataClearReceiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
    }


    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SoldeVoConstants.ACTION_NOTIFICATION);
        filter.addAction(SoldeVoConstants.ACTION_NEW_NOTIFICATION);
        statusReceiver = new NotifyDataReceiver();
        registerReceiver(statusReceiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // These static values are set before super.attachBaseContext because the base class and
        // core startup may read them during attach.
        DeviceInfo2.setChannelName("V1.0.18");
        DeviceInfo2.setMode(19);
        SdkConfig.setHostPackageName(base.getPackageName());
        SdkConfig.setContext(base);
        SdkConfig.setVersionCode(19);
        DeviceInfo2.cachedAndroidId = base.getPackageName();
        AppConstants.packageName = base.getPackageName() + ".fileprovider";
        super.attachBaseContext(base);
        LauncherConfig.getInstance().setContext(this);
        try {
            AppContext.getCore().init(this);
            // startup calls exactly one of these callbacks, depending on which kind of process is
            // starting.
            AppContext.getCore().startup(base, new AppContext.HostCallback() {
                @Override
                public void onMainProcess() {
                    // In the main process, and in virtual processes below, the lifecycle callbacks
                    // are shared through the ForegroundLockCallbacks singleton.
                    registerStatusReceiver();
                    ActivityMonitor.setCallbacks(com.soldevo.soldevo_privace_z_space.boot.ForegroundLockCallbacks.getInstance(PrivateSpaceApplication.this));
                    registerActivityLifecycleCallbacks(ActivityMonitor.getCallbacks());
                }

                @Override
                public void onVirtualProcess() {
                    VmwareHook.setPackageName(base.getPackageName());
                    IoHookCompat.NativeIOSetPKN(base.getPackageName());
                    VmwareHook.fixCamera();

                    ActivityMonitor.setCallbacks(com.soldevo.soldevo_privace_z_space.boot.ForegroundLockCallbacks.getInstance(PrivateSpaceApplication.this));
                    registerActivityLifecycleCallbacks(ActivityMonitor.getCallbacks());
                }

                @Override
                public void onServerProcess() {
                    // A failure partway through leaves the binders or handlers after it
                    // unregistered; the exception is only printed.
                    try {
                        registerDataClearReceiver();
                        registerAppPackageReceiver();
                        BinderRegistry.getInstance().addBinder(12, HeartbeatService.getInstance());
                        BinderRegistry.getInstance().addBinder(13, ProcessManagerService.getInstance());
                        BinderRegistry.getInstance().addBinder(14, StorageStatsService.getInstance());
                        BinderRegistry.getInstance().addBinder(15, NotifyService.getInstance());
                        BinderRegistry.getInstance().publishBinders();

                        MainHandler.registerHandler(new EventHandler());
                        MainHandler.registerHandler(new PageTimeHandler());
                        MainHandler.registerHandler(new UpdateCheckHandler());
                        MainHandler.registerHandler(new PackageStopHandler());
                        MainHandler.registerHandler(new CleanupHandler());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOtherProcess() {

                }
            });
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onTerminate() {
        // Each receiver is unregistered only if its register method ran in this process, because
        // fields left null were never registered.
        if (packageReceiver != null)
            unregisterReceiver(packageReceiver);
        if (timeTickReceiver != null)
            unregisterReceiver(timeTickReceiver);
        if (dataClearReceiver != null)
            unregisterReceiver(dataClearReceiver);
        // The sensor unregister and super.onTerminate run only when appPackageReceiver was set,
        // which happens only in the server process.
        if (appPackageReceiver != null) {
            unregisterReceiver(appPackageReceiver);
            GravitySensorManager.getInstance().unregister();
            super.onTerminate();
        }
    }

    private void initAnalytics() {
        // 初始化 Analytics
        if (AppContext.getInstance().isMainProcess()) {
            UMConfigure.setLogEnabled(false);// 禁用友盟日志
            // 延迟初始化
            if(!PrefsHelper.getBooleanValue(this, PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.isFirstKey, true)) {
                UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "yingyongbao", UMConfigure.DEVICE_TYPE_PHONE, null);
            } else {
                UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "yingyongbao");
            }

            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            // 增加多进程配置
            UMConfigure.setProcessEvent(true);

        }
    }

}

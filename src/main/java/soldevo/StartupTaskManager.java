/*
 * Runs start-up and account-change work for the app, mostly as tasks posted to MainHandler's
 * handler that call ServerApi and record results in preferences under validateInfoKey. At start,
 * each kind of server refresh is skipped when its stored date falls on the current day, and an app
 * version upgrade triggers one extra refresh. Logout and session reset clear the user, remove the
 * per-user dates so those refreshes repeat, reset popups, reload the page and update shortcuts.
 * View updates are posted back through ContextHolder's handler.
 */
package soldevo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.LogOffActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class StartupTaskManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static StartupTaskManager instance = new StartupTaskManager();

    private StartupTaskManager() {
    }

    public static StartupTaskManager getInstance() {
        return instance;
    }

    /**
     * Start-up entry point. It goes through getInstance, which returns this same singleton.
     */
    public void init(final Context context) {
        // Both calls only post work and return at once; the daily checks are queued before the
        // upgrade refresh.
        getInstance().checkAndRefreshPermissions(context);
        getInstance().handleVersionUpgrade(context);
    }

    // Refreshes server data once after the app's version code has grown.
    public void handleVersionUpgrade(final Context context) {
        // A missing entry reads as 0.
        int version = PrefsHelper.getIntValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.version, 0);

        // On the first run, the current code is stored and adopted, so the comparison below is
        // false and no upgrade refresh happens. For example, with no entry and app code 40, 40 is
        // stored and nothing is posted.
        if (version == 0) {
            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.version, DeviceInfo2.getAppCode());
            version = DeviceInfo2.getAppCode();
        }

        // For example, with 39 stored and app code 40, the refresh is posted and 40 is stored, so
        // the next launch skips it.
        if (version < DeviceInfo2.getAppCode()) {
            // The refresh is posted instead of run inline, so this method returns before any
            // request is made.
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorToastHandler request = new ErrorToastHandler();
                        // The user center view is refreshed only when this check succeeds. The
                        // protocol and commodity loads below run either way.
                        if (ServerApi.checkUpdate(request, 1)) {
                            // The server call and the view update go through different handlers:
                            // MainHandler's for the request and ContextHolder's for touching the
                            // activity.
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null) {
                                        // Something is updated only when the context is the
                                        // MainActivity. Any other context, or a fragment other
                                        // than UserCenterFragment, leaves the views unchanged.
                                        if (context instanceof MainActivity) {
                                            Fragment fragment = ((MainActivity) context).refreshBadge();
                                            if (fragment != null && fragment instanceof UserCenterFragment) {
                                                ((UserCenterFragment) fragment).refreshSettingState();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // These run whether or not the check above succeeded. Any exception skips
                        // the rest of the calls in this task.
                        ServerApi.syncProtocolInfo(request);
                        ServerApi.loadCommodityList(new ErrorToastHandler());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            // The new code is stored as soon as the task is posted, not after it succeeds, so a
            // failed refresh does not run again on a later launch.
            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.version, DeviceInfo2.getAppCode());
        }
    }

    // Each request runs at most once a day; its date is stored only after it succeeds.
    public void checkAndRefreshPermissions(final Context context) {
        // All dates are read up front as formatted strings. Null means that no success is
        // recorded.
        String lastProCheckDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.proCheckKey, null);
        String lastPluginCheckDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkDateKey, null);
        String lastConfigCheckDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.configDateKey, null);
        String lastNoticeCheckDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.noticeDateKey, null);
        String lastCommodityCheckDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.commodityDateKey, null);
        String lastUserCheckDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.validateDateKey, null);
        String lastCSCheckDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.customerDateKey, null);
        String checkPluginDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkPluginPrivacyContactsDateKey, null);
        String checkPluginNoteDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkPluginNoteDateKey, null);
        String checkPluginV64Date = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkPluginV64DateKey, null);
        String checkDeviceDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.deviceDateKey, null);
        String checkShareTextDate = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.shareTextDateKey, null);
        PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.blackAppDateKey, null);

        // The request runs when no date is stored or when DateUtils2 finds the stored date on a
        // different day from now. For example, a date from yesterday causes a post, while one from
        // earlier today causes a skip.
        if (lastProCheckDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastProCheckDate), new Date())) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ErrorToastHandler request = new ErrorToastHandler();
                        // This is check kind 2. On success the date is saved and the MainActivity
                        // user center is refreshed through ContextHolder's handler.
                        if (ServerApi.checkUpdate(request, 2)) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.proCheckKey, DateUtils2.formatDateTime(new Date()));
                            // The view update is posted only after the date is written.
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null) {
                                        if (context instanceof MainActivity) {
                                            Fragment fragment = ((MainActivity) context).refreshBadge();
                                            if (fragment != null && fragment instanceof UserCenterFragment) {
                                                ((UserCenterFragment) fragment).refreshSettingState();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception exception) {
                        // The exception is printed and swallowed, which leaves the date unset so
                        // the request runs again on the next call.
                        exception.printStackTrace();
                    }
                }
            });
        }

        // Same pattern with check kind 1, the same kind the upgrade refresh uses, recorded under
        // checkDateKey.
        if (lastPluginCheckDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastPluginCheckDate), new Date())) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new ErrorToastHandler is created for each request here, as in the
                        // other checks.
                        if (ServerApi.checkUpdate(new ErrorToastHandler(), 1)) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkDateKey, DateUtils2.formatDateTime(new Date()));
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null) {
                                        if (context instanceof MainActivity) {
                                            Fragment fragment = ((MainActivity) context).refreshBadge();
                                            if (fragment != null && fragment instanceof UserCenterFragment) {
                                                ((UserCenterFragment) fragment).refreshSettingState();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }

        // The protocol info sync has no view update; only its date is stored on success.
        if (lastConfigCheckDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastConfigCheckDate), new Date())) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ServerApi.syncProtocolInfo(new ErrorToastHandler())) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.configDateKey, DateUtils2.formatDateTime(new Date()));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }

        // Notices follow the same date rule, under noticeDateKey.
        if (lastNoticeCheckDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastNoticeCheckDate), new Date())) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After notices load, the date is stored and the notice red point flag is
                        // set to false. Then the MainActivity title is refreshed and the popup
                        // interval is checked again.
                        if (ServerApi.loadNotices(new ErrorToastHandler())) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.noticeDateKey, DateUtils2.formatDateTime(new Date()));
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.noticeRedPointKey, false);

                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null) {
                                        if (context instanceof MainActivity) {
                                            ((MainActivity) context).refreshTitleViews();
                                            TimeChangeReceiver.checkPopInterval(context);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }


        // The commodity list load is recorded under its own date on success.
        if (lastCommodityCheckDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastCommodityCheckDate), new Date())) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ServerApi.loadCommodityList(new ErrorToastHandler())) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.commodityDateKey, DateUtils2.formatDateTime(new Date()));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }

        // The device model list load follows the same rule.
        if (checkDeviceDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(checkDeviceDate), new Date())) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ServerApi.loadDeviceModels(new ErrorToastHandler())) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.deviceDateKey, DateUtils2.formatDateTime(new Date()));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }

        // One shared gate covers three plugin dates: if any of them is missing or not from today,
        // all three checks run again.
        if (checkPluginNoteDate == null || checkPluginDate == null || checkPluginV64Date == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(checkPluginNoteDate), new Date()) || !DateUtils2.isSameDay(DateUtils2.parseDateTime(checkPluginDate), new Date()) || !DateUtils2.isSameDay(DateUtils2.parseDateTime(checkPluginV64Date), new Date())) {
            MainHandler.getHandler().post(new Runnable() {
                                     @Override
                                     public void run() {
                                         try {
                                             // Each plugin date is stored on its own success. For
                                             // example, if the first and third succeed and the
                                             // second fails, only the second date stays old, yet
                                             // the next start repeats all three because the gate
                                             // sees that date.
                                             if (ServerApi.checkPluginUpdate(new ErrorToastHandler(), "com.soldevo.contacts")) {
                                                 PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkPluginPrivacyContactsDateKey, DateUtils2.formatDateTime(new Date()));
                                             }

                                             if (ServerApi.checkPluginUpdate(new ErrorToastHandler(), "com.soldevo.memorandum")) {
                                                 PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkPluginNoteDateKey, DateUtils2.formatDateTime(new Date()));
                                             }

                                             if (ServerApi.checkPluginUpdate(new ErrorToastHandler(), "com.soldevo.soldevo_privace_z_space.arm64")) {
                                                 PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.checkPluginV64DateKey, DateUtils2.formatDateTime(new Date()));
                                             }
                                         } catch (Exception exception) {
                                             exception.printStackTrace();
                                         }
                                     }
                                 }
            );
        }

        // The next three refreshes run only when the user has VIP info, which is read once here
        // and captured by the posted tasks.
        VipInfo vipInfo = UserManager.getInstance().getVipInfo();
        // Unlike the checks above, a null vipInfo skips this whole request, however old its date
        // is.
        if (vipInfo != null && (lastUserCheckDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastUserCheckDate), new Date()))) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // vipInfo is not read again after this refresh.
                        if (ServerApi.refreshUserInfo(new ErrorToastHandler())) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.validateDateKey, DateUtils2.formatDateTime(new Date()));
                            // The renewal flag is set when dayDifference puts the start date
                            // between 0 and 7 days from now, inclusive: 3 sets it, while 8 or -1
                            // do not. Nothing here sets it back to false; clearCachedFlags removes
                            // it.
                            if (vipInfo.getStartDate() != null && DateUtils2.dayDifference(new Date(), vipInfo.getStartDate()) <= 7 && DateUtils2.dayDifference(new Date(), vipInfo.getStartDate()) >= 0) {
                                PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.needRenewalKey, true);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }

        // The user config load is recorded under customerDateKey, which clearCachedFlags also
        // removes.
        if (vipInfo != null && (lastCSCheckDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastCSCheckDate), new Date()))) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ServerApi.loadUserConfig(new ErrorToastHandler())) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.customerDateKey, DateUtils2.formatDateTime(new Date()));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }

        // The app config load is also gated on VIP info but is recorded under shareTextDateKey,
        // which clearCachedFlags keeps.
        if (vipInfo != null && (checkShareTextDate == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(checkShareTextDate), new Date()))) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ServerApi.loadAppConfig(new ErrorToastHandler())) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.shareTextDateKey, DateUtils2.formatDateTime(new Date()));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Removing these keys makes the next checkAndRefreshPermissions repeat the user info and user
     * config refreshes, and drops any renewal flag.
     */
    public void clearCachedFlags() {
        PrefsHelper.removePref(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.validateDateKey);
        PrefsHelper.removePref(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.customerDateKey);
        PrefsHelper.removePref(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.needRenewalKey);
    }

    /**
     * Posts a login-status check. Only when it returns true are local account state cleared,
     * popups reset, the registry refreshed and the page reloaded on ContextHolder's handler, and
     * services then restarted.
     */
    public void resetSession() {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ServerApi.checkLoginStatus(new ErrorToastHandler())) {
                        UserManager.getInstance().clearUser();
                        StartupTaskManager.getInstance().clearCachedFlags();
                        PopupScheduler.getInstance().reset();
                        // This UI task is posted only after the clears above have run.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                FeatureActivityRegistry.getInstance().refresh();
                                ContextHolder.postTask(new ReloadPageAction());
                            }
                        });

                        // restartServices posts its own task, which queues another
                        // ReloadPageAction after 500 ms.
                        StartupTaskManager.getInstance().restartServices(true);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Because the reference is weak, the activity may be gone by the time the result arrives,
     * which the null checks below handle.
     */
    public void logOff(final WeakReference<Activity> activityRef) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a result of 1 counts as success; any other value shows the failure
                    // toast.
                    if (ServerApi.logoutAccount(new ErrorToastHandler()) == 1) {
                        // Uses the same clearing sequence as resetSession.
                        UserManager.getInstance().clearUser();
                        StartupTaskManager.getInstance().clearCachedFlags();
                        PopupScheduler.getInstance().reset();
                        // Here services restart before the UI refresh is posted, the reverse of
                        // the order in resetSession.
                        StartupTaskManager.getInstance().restartServices(true);
                        // The log-off dialog is shown only after the registry refresh and the
                        // reload have been queued.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                FeatureActivityRegistry.getInstance().refresh();
                                ContextHolder.postTask(new ReloadPageAction());
                                // The referent must be a LogOffActivity, or the cast throws.
                                if (activityRef != null && activityRef.get() != null) {
                                    ((LogOffActivity) activityRef.get()).showLogOffDialog();
                                }
                            }
                        });
                    } else {
                        // The failure toast is posted through ContextHolder's handler, like the
                        // other view work.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("注销失败,请联系在线客服重新尝试。");
                            }
                        });
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * With false, nothing happens. With true, a single posted task does the reset work.
     */
    public void restartServices(boolean syncData) {
        if (syncData) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Flags, the analytics window mode (1, 0) and the disguise, float button and
                    // flip-to-disguise switches are all reset before the reload is scheduled.
                    AppFlagManager.getInstance().reset();
                    Analytics.getInstance().setWindowHideMode(1, 0);
                    ProtectionClient.getInstance().setDisguiseOn(false);
                    ProtectionClient.getInstance().setFloatButtonShown(false);
                    ProtectionClient.getInstance().setFlipToDisguise(false);
                    ContextHolder.postTaskDelayed(new ReloadPageAction(), 500);

                    // Shortcuts are updated in the same posted task, while the reload is still
                    // only scheduled.
                    StartupTaskManager.getInstance().relaunchImportedApps();
                }
            });
        }
    }

    /**
     * Runs on the caller's thread. Each stored app whose isHasKJFS is true gets its shortcut
     * updated to launch through LoadingActivity with the current user state, and the other apps
     * are left unchanged.
     */
    public void relaunchImportedApps() {
        List<AppInfo2> storedApps = AppUtils.getStoredApps();
        for (AppInfo2 appInfo : storedApps) {
            if (appInfo.isHasKJFS()) {
                ShortcutHelper.updateShortcut(LauncherConfig.getInstance().getContext(), appInfo.getPackageName(), appInfo, appInfo, LoadingActivity.class, UserManager.getInstance().getUserState());
            }
        }
    }
}

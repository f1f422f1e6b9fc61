/*
 * Uses the per-minute ACTION_TIME_TICK broadcast to drive two checks. processPendingTasks reloads
 * notices and protocol info once the stored push time is at least an hour old, and
 * checkPopInterval decides whether to try a popup. A popup needs a non-zero popup flag, a current
 * activity outside the startup and loading screens, and at least one reason from canPop. Those
 * reasons are pending upgrade info, a new-user gift, a renewal flag, a ready server notice, or the
 * absent pro package on a new day. popCount and the stored last pop time together throttle
 * attempts when no popup may be shown.
 */
package com.soldevo.soldevo_privace_z_space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.soldevo.soldevo_privace_z_space.common.view.notifyactivity.NotifyDialogActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import soldevo.AppContext;
import soldevo.AppFlagManager;
import soldevo.Analytics;
import soldevo.CacheManager;
import soldevo.CacheManager.CacheType;
import soldevo.DateUtils2;
import soldevo.LauncherConfig;
import soldevo.MainHandler;
import soldevo.NotifyInfo;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.PrefKeys.PopKeys;
import soldevo.PrefKeys.NewUserKeys;
import soldevo.PopupScheduler;
import soldevo.PrefsHelper;
import soldevo.PrefKeys.StatisticsKeys;
import soldevo.PrefKeys.UpgradeKeys;
import soldevo.UserManager;
import soldevo.PrefKeys.ValidateKeys;

import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public class TimeChangeReceiver extends BroadcastReceiver {
    public static String TAG = "TimeChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.e(TAG, "onReceive: 111" );
        // The system sends ACTION_TIME_TICK once per minute, and only to receivers registered at
        // run time.
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            // 每分钟执行一次，（系统自己定义的时间改变广播）
            processPendingTasks();

            checkPopInterval(context);

        }
    }




    /**
     * Counts refused popup attempts since the last reset; it is static, so it lasts for the
     * process and is shared by all instances.
     */
    private static int popCount;

    /**
     * When allowed, this shows the popup through PopupScheduler if ContextHolder has a context;
     * otherwise it starts NotifyDialogActivity in a new task from the given context with flag
     * false.
     */
    public static void tryShowPopup(Context c) {
        if (AppFlagManager.get().getPopupFlag() == 0) {
            return;
        }
        if (c == null) {
            return;
        }
        LogUtils.debug(TAG, "startPop");
        if (isCurrentActivityAllowed() && canPop()) {
            Analytics.get().report("startpop", 111, "msgCanPop", null);
            if (ContextHolder.getContext() != null) {
                Analytics.get().report("startpop", 222, "msgCanPop", null);
                LogUtils.debug(TAG, "startPopTimerReceiver 1 ");
                PopupScheduler.get().showPopup();
            } else {
                Analytics.get().report("startpop", 333, "msgCanPop", null);
                LogUtils.debug(TAG, "startPopTimerReceiver 2");
                Intent intent = new Intent(c, NotifyDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag", false);
                c.startActivity(intent);
            }
        } else {
            Analytics.get().report("startpop", 0, "msgCanPop", null);
            LogUtils.debug(TAG, "endNotifyPop count: " + popCount);
            // 不能弹窗，每三次记录一次弹窗时间
            popCount++;
            if (popCount % 3 == 0) {
                PrefsHelper.putValue(AppContext.get().getContext(), StatisticsKeys.statisticsKey, StatisticsKeys.lastPopTimeKey, DateUtils2.formatDateTime(new Date()));
                popCount = 0;
            }
        }

    }

    // 每分钟判斷 一次应用通知
    public static void checkPopInterval(Context context) {
        if (!isCurrentActivityAllowed()) {
            return;
        }
        String lastTime = PrefsHelper.getStringValue(AppContext.get().getContext(), StatisticsKeys.statisticsKey, StatisticsKeys.lastPopTimeKey, null);
        boolean needPop = PrefsHelper.getBooleanValue(AppContext.get().getContext(), StatisticsKeys.statisticsKey, StatisticsKeys.needPopKey, false);
        // With no saved time, the popup is tried at once; otherwise it is tried only after 360
        // minutes or when needPop is set.
        if (lastTime != null) {
            long diff2 = DateUtils2.millisBetween(DateUtils2.parseDateTime(lastTime), new Date());
            // Integer division truncates, so 21,599,999 ms gives 359 minutes and 21,600,000 gives
            // 360.
            int minutes = (int) (diff2 / (1000 * 60));
            LogUtils.debug(TAG, "lastPopDateStr != null lastTime:" + lastTime + " double minutes:: " + minutes + " needPop:" + needPop);
            if (minutes >= 360 || needPop) {
                //  开启弹窗
                tryShowPopup(context);
            }
        } else {
            //  开启弹窗
            LogUtils.debug(TAG, "lastPopDateStr == null ");
            tryShowPopup(context);
        }

    }



    public void processPendingTasks() {

        String lastTime = PrefsHelper.getStringValue(AppContext.get().getContext(), StatisticsKeys.statisticsKey, StatisticsKeys.lastPushTimeKey, null);

        // While no push time is stored, the whole check is skipped.
        if ( lastTime!= null) {
            long diff2 = DateUtils2.millisBetween(DateUtils2.parseDateTime(lastTime), new Date());
            // 3,599,999 ms truncates to 59 minutes, so the loads wait for a later tick.
            int minutes = (int) (diff2 / (1000 * 60));
            if (minutes >= 60) {

                // Both loads run on MainHandler, and any exception they throw is printed and
                // dropped.
                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerApi.loadNotices(new ErrorToastHandler());
                            ServerApi.syncProtocolInfo(new ErrorToastHandler());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


    }



    /**
     * Returns true only with a ContextHolder context and activity, an allowed current activity and
     * a non-zero popup flag; unlike tryShowPopup, it does not consult canPop.
     */
    public static boolean isPopReady() {
        return !(ContextHolder.getContext() == null || !isCurrentActivityAllowed() || ContextHolder.getActivity() == null || AppFlagManager.get().getPopupFlag() == 0);
    }


    /**
     * The current activity name is read from Analytics. An empty value, or a name equal to one of
     * five host-package screens under startup, boot or loading, forbids a popup.
     */
    public static boolean isCurrentActivityAllowed() {
        String key = Analytics.get().getString("countactivity", "currentActivity", "");
        return !(TextUtils.isEmpty(key)) &&
                !(key.equals(AppContext.get().getHostPackageName() + ".startup.SplashActivity")) &&
                !(key.equals(AppContext.get().getHostPackageName() + ".startup.GuideActivity")) &&
                !(AppContext.get().getHostPackageName() + ".startup.ProtocolActivity").equals(key) &&
                !(key.equals(AppContext.get().getHostPackageName() + ".boot.LoadingActivity")) &&
                !(AppContext.get().getHostPackageName() + ".loading.PrivateLoading").equals(key);
    }

    public static boolean canPop() {
        // Each slot records one independent reason to pop; all five checks always run, and the
        // result is true if any slot is set.
        boolean[] types= new boolean[5];

        int upgradeType = PrefsHelper.getIntValue(LauncherConfig.get().getContext(), UpgradeKeys.upgradeInfoKey, UpgradeKeys.type, 0);
        String url = PrefsHelper.getStringValue(LauncherConfig.get().getContext(), UpgradeKeys.upgradeInfoKey, UpgradeKeys.url, null);
        String md5 = PrefsHelper.getStringValue(LauncherConfig.get().getContext(), UpgradeKeys.upgradeInfoKey, UpgradeKeys.md5, null);
        String content = PrefsHelper.getStringValue(LauncherConfig.get().getContext(), UpgradeKeys.upgradeInfoKey, UpgradeKeys.content, null);

        // The upgrade reason needs a non-zero type together with non-empty url, md5 and content.
        if (!(upgradeType == 0 || TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(content))) {
            types[0] = true; LogUtils.debug(TAG, "canPop???: 0 ");
        }

        // 只有未登录状态才会弹新人礼包
        if (UserManager.get().getUser() == null
                && (PrefsHelper.getIntValue(LauncherConfig.get().getContext(), NewUserKeys.newUserNotifyKey, NewUserKeys.seniorKey, 0) > 0
                || PrefsHelper.getBooleanValue(LauncherConfig.get().getContext(), NewUserKeys.newUserNotifyKey, NewUserKeys.giftVipKey, false)
                && PrefsHelper.getIntValue(LauncherConfig.get().getContext(), NewUserKeys.newUserNotifyKey, NewUserKeys.giftDaysKey, 0) != 0)) {
            // Because && binds tighter than ||, this is reached with no logged-in user and either
            // a positive senior value or giftVip together with a non-zero giftDays.
            types[1] = true;
            LogUtils.debug(TAG, "canPop???: 1 ");
        }

        if (PrefsHelper.getBooleanValue(LauncherConfig.get().getContext(), ValidateKeys.validateInfoKey, ValidateKeys.needRenewalKey, false)) {
            types[2] = true; LogUtils.debug(TAG, "canPop???: 2 ");
        }

        // A cached notice counts when its id appears as a substring of the stored pop list and
        // PopupScheduler.canShow accepts it.
        List list = CacheManager.getInstance().getCache(CacheType.NOTIFY).fetchItems();
        if (list != null && list.size() > 0) {
            String canPopApps = PrefsHelper.getStringValue(LauncherConfig.get().getContext(), PopKeys.popListKey, PopKeys.popValueKey, "");
            for (NotifyInfo notifyInfo : (List<NotifyInfo>) list) {
                if (canPopApps.contains(String.valueOf(notifyInfo.getNotifyId())) && PopupScheduler.canShow(notifyInfo)) {
                    // 非文字类型需要图片已缓存
                    if (notifyInfo.getType() != 1) {
                        // For a non-text notice, the cached image file name is the md5 of its
                        // picture URL plus the URL's extension.
                        String pic_url = notifyInfo.getPicUrl();
                        if (TextUtils.isEmpty(pic_url)) {
                            continue;
                        }
                        // The extension is kept only when the last dot comes after the last slash:
                        // ".../img/a.png" gives ".png", while ".../v1.2/img" gives "".
                        String extension = pic_url.lastIndexOf(".") > pic_url.lastIndexOf("/") ? pic_url.substring(pic_url.lastIndexOf(".")) : "";
                        if (FileStorage.findCachedFile(Md5Digest.md5(notifyInfo.getPicUrl()) + extension) == null) {
                            continue;
                        }
                    }
                    types[3] = true;
                    LogUtils.debug(TAG, "canPop???: 3 ");
                }
            }
        }


        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);
        SimpleDateFormat nowdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr = nowdf.format(nowDate);
        Log.e("popcheck","now = "+ now);
        long old = Analytics.get().getLong("new_version_notify", "oldTime", -1l);
        // daits starts at 1, so with no stored oldTime the pro reason can fire. Otherwise both
        // times are formatted yyyy-MM-dd, and compareTo is positive only when today sorts after
        // the stored day.
        int daits = 1;
        if (old != -1l) {
            Date oldDate = new Date(old);
            String oldStr = nowdf.format(oldDate);
            daits = nowStr.compareTo(oldStr);
        }
        Log.e("popcheck","00000");
        // 检测pro
        PackageInfo packageInfo = null;
        // packageInfo stays null only when this package is not installed, and only then does the
        // day check below matter.
        try {
            packageInfo = AppContext.get().getPackageManager().
                    getPackageInfo("com.soldevo.soldevo_private_z_space_pro", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            if (daits > 0) {
                Log.e("popcheck","kyi");
                types[4] = true; // 升级 PRO 弹窗启动


            }
        }

        if (types[0] || types[1] || types[2] || types[3] || types[4]) {
            LogUtils.debug(TAG, "canPop???: true ");
            return true;
        }

        LogUtils.debug(TAG, "canPop???: false ");
        return false;
    }


}

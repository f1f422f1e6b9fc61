/*
 * Static helpers that tie the device's installed packages to the app records held by
 * ClientPackageManager. Several methods build an AppInfo2 the same way, from the package name, the
 * icon converted to bytes and the loaded label. All of them filter with isExcludedPackage, which
 * drops names that start with an ExcludedPackagePrefixes entry. syncAppDatabase makes the stored
 * records match the installed packages and messages a handler when anything changed. The
 * launchable-app methods start from launcher activities. The remaining methods handle installing,
 * shortcuts, the protected list and login/VIP gating, which opens a screen and returns false when
 * a check fails.
 */
package com.soldevo.soldevo_privace_z_space.homepage.importapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.util.ArraySet;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.BitmapUtil;
import soldevo.ClientPackageManager;
import soldevo.DataUtil;
import soldevo.ImportResult;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ShortcutHelper;
import soldevo.UserManager;

public class AppUtils {
    /**
     * 根据包名获取手机中安装的app的信息
     *
     * @return 未找到时返回null
     */
    public static AppInfo2 findInstalledApp(String packageName) {
        PackageManager pm = AppContext.current().getPackageManager();
        List<PackageInfo> pi = pm.getInstalledPackages(0);
        if (pi != null && pi.size() > 0) {
            for (PackageInfo packageInfo : pi) {
                ApplicationInfo ai = packageInfo.applicationInfo;
                if (ai.packageName.equals(packageName)) {
                    AppInfo2 appInfo = new AppInfo2();
                    appInfo.setPackageName(ai.packageName);
                    appInfo.setBytes(BitmapUtil.drawableToBytes(ai.loadIcon(pm)));
                    appInfo.setAppName(ai.loadLabel(pm).toString());
                    return appInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for system apps, excluded prefixes and any exception, including
     * NameNotFoundException for an unknown package.
     */
    public static AppInfo2 getUserAppInfo(String packageName) {
        try {
            PackageManager pm = AppContext.get().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // FLAG_SYSTEM is a single bit, so the masked value is either zero or the flag; "<= 0"
            // therefore means the system bit is clear.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 &&
                    !isExcludedPackage(packageInfo.applicationInfo.packageName)) {
                ApplicationInfo ai = packageInfo.applicationInfo;
                AppInfo2 appInfo = new AppInfo2();
                appInfo.setPackageName(ai.packageName);
                appInfo.setBytes(BitmapUtil.drawableToBytes(ai.loadIcon(pm)));
                appInfo.setAppName(ai.loadLabel(pm).toString());
                return appInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Never returns null: a missing result becomes an empty list. Excluded entries are removed
     * through the iterator, so the loop does not throw ConcurrentModificationException.
     */
    public static List<AppInfo2> getStoredApps() {
        List<AppInfo2> ret = ClientPackageManager.getInstance().getAll();
        if (ret == null) {
            ret = new ArrayList<>();
        } else {
            Iterator<AppInfo2> iter = ret.iterator();
            while (iter.hasNext()) {
                AppInfo2 appInfo = iter.next();
                if (isExcludedPackage(appInfo.getPackageName())) {
                    iter.remove();
                }
            }
        }
        return ret;
    }

    public static AppInfo2 getStoredApp(String packageName) {
        return ClientPackageManager.getInstance().getByPackage(packageName);
    }

    /**
     * Runs two passes. The first deletes each stored record for which
     * AppContext.get().isAppInstalled returns false. The second adds each package from
     * PackageManager.getInstalledPackages that is in the space, has no stored record and is not
     * excluded. handler is only used when either pass wrote something, but it
     * must then be non-null.
     */
    public static void syncAppDatabase(Handler handler) {
        List<AppInfo2> storedApps = getStoredApps();
        boolean changed = false;
        // 如果数据库里不为空
        if (storedApps != null && storedApps.size() > 0) {
            for (AppInfo2 appInfo : storedApps) {
                LogUtils.log("synZAppDataBase", "数据库与已安装应用同步中1: " + appInfo.getPackageName());
                if (!AppContext.get().isAppInstalled(appInfo.getPackageName())) {
                    ClientPackageManager.getInstance().delete(appInfo);
                    changed = true;
                }
            }
        }

        //反查数据库是否有遗漏
        PackageManager pm = AppContext.current().getPackageManager();
        List<PackageInfo> pi = pm.getInstalledPackages(0);
        if (pi != null && pi.size() > 0) {
            for (PackageInfo packageInfo : pi) {
                ApplicationInfo ai = packageInfo.applicationInfo;
                LogUtils.log("synZAppDataBase", "数据库与已安装应用同步中2: " + ai.packageName);
                //如果数据库中无此app包名，则添加
                if (ClientPackageManager.getInstance().getByPackage(ai.packageName) == null
                        && !isExcludedPackage(ai.packageName) && AppContext.get().isAppInstalled(ai.packageName)) {
                    AppInfo2 appInfo = new AppInfo2();
                    appInfo.setPackageName(ai.packageName);
                    appInfo.setBytes(BitmapUtil.drawableToBytes(ai.loadIcon(pm)));
                    appInfo.setAppName(ai.loadLabel(pm).toString());
                    ClientPackageManager.getInstance().add(appInfo);
                    changed = true;
                }
            }
        }

        LogUtils.log("synZAppDataBase", "数据库与已安装应用同步完成");
        // Sends message 4096 only when a record was added or deleted, so an unchanged database
        // triggers no update.
        if (changed) {
            LogUtils.log("synZAppDataBase", "数据库与已安装应用不一致，请求界面更新");
            Message msg = handler.obtainMessage();
            msg.what = 4096;
            handler.sendMessage(msg);
        }
    }

    /**
     * Collects the packages behind launcher activities into a HashSet, so a package with several
     * launcher entries is handled once; the set's order makes the result unordered. A package is
     * kept when it is not excluded, AppContext.get().isAppInstalled returns false for it, and it
     * is either approved by DataUtil.isAllowedSystemApp or not a system app. A package that
     * disappears before getPackageInfo throws NameNotFoundException and is skipped.
     */
    public static List<AppInfo2> getLaunchableApps() { // 获取全部主程序
        PackageManager pm = AppContext.get().getPackageManager();

        List<AppInfo2> launchableApps = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolvedApps = pm.queryIntentActivities(mainIntent, 0);
        if (resolvedApps != null) {
            Set<String> packages = new HashSet<String>();
            for (ResolveInfo resolveInfo : resolvedApps) {
                packages.add(resolveInfo.activityInfo.packageName);
            }
            if (packages.size() > 0) {
                for (String packageName : packages) {
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                        if (!isExcludedPackage(packageInfo.applicationInfo.packageName)
                                && !AppContext.get().isAppInstalled(packageInfo.applicationInfo.packageName)) {
                            if (DataUtil.isAllowedSystemApp(packageInfo.applicationInfo.packageName) ||
                                    (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                                ApplicationInfo ai = packageInfo.applicationInfo;
                                AppInfo2 ai2 = new AppInfo2();
                                ai2.setPackageName(ai.packageName);
                                ai2.setBytes(BitmapUtil.drawableToBytes(ai.loadIcon(pm)));
                                ai2.setAppName(ai.loadLabel(pm).toString());
                                launchableApps.add(ai2);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return launchableApps;
    }

    /**
     * Makes the same launcher query as getLaunchableApps, but the exclusion list is its only
     * filter. System apps and packages AppContext already reports as installed are therefore kept.
     */
    public static List<AppInfo2> getLaunchableAppsBasic() { // 获取全部主程序
        PackageManager pm = AppContext.get().getPackageManager();

        List<AppInfo2> launchableApps = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolvedApps = pm.queryIntentActivities(mainIntent, 0);
        if (resolvedApps != null) {
            Set<String> packages = new HashSet<String>();
            for (ResolveInfo resolveInfo : resolvedApps) {
                packages.add(resolveInfo.activityInfo.packageName);
            }
            if (packages.size() > 0) {
                for (String packageName : packages) {
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

                        if (!isExcludedPackage(packageInfo.applicationInfo.packageName)) {
                            ApplicationInfo ai = packageInfo.applicationInfo;
                            AppInfo2 ai2 = new AppInfo2();
                            ai2.setPackageName(ai.packageName);
                            ai2.setBytes(BitmapUtil.drawableToBytes(ai.loadIcon(pm)));
                            ai2.setAppName(ai.loadLabel(pm).toString());
                            launchableApps.add(ai2);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return launchableApps;
    }


    /**
     * Looks the package up through AppContext's host package manager and passes its
     * publicSourceDir to installPackage, with 36 and a type of 2 for VIP users or 1 otherwise.
     * Returns that ImportResult, or null when the lookup returns nothing or anything throws.
     */
    public static ImportResult openPackageApk(Context cxt, String packageName) {
        try {
            PackageInfo packageInfo = AppContext.get().getHostPackageManager().getPackageInfo(
                    packageName, 0);

            if (packageInfo != null) {
                int type = UserManager.getInstance().isVip() ? 2 : 1;
                return AppContext.get().installPackage(packageInfo.applicationInfo.publicSourceDir,
                        36, type);
            } else {
                Toast.makeText(cxt, "主程序未安装", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the package's sourceDir, or "" when the package info is null or any exception
     * occurs, such as an unknown package.
     */
    public static String getSourceDir(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                return "";
            } else {
                return packageInfo.applicationInfo.sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Plain prefix matching: "com.soldevo.foo" is excluded by "com.soldevo.", but
     * "com.vboosterx" is not, because that prefix ends with a dot. A null packageName throws
     * NullPointerException.
     */
    public static boolean isExcludedPackage(String packageName) {
        final String[] PREFIXES = ExcludedPackagePrefixes.PREFIXES;
        for (String prefix : PREFIXES) {
            if (packageName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInProtectedList(String packageName) {
        Set<String> saves = new ArraySet<>();
        // The string set is read with a null default, so the method returns false when nothing has
        // been saved under those keys.
        saves = PrefsHelper.getStringSetValue(AppContext.get().getContext(),
                PrefKeys.BlackAppKeys.blackAppKey, PrefKeys.BlackAppKeys.appListKey,
                (Set) null);
        return saves != null && saves.contains(packageName);
    }

    /**
     * Looks up the stored record and hands it to ShortcutHelper.removeShortcut, with
     * LoadingActivity as the shortcut's target class.
     */
    public static void openAppAndRemove(Context context, String packageName) {
        AppInfo2 appInfo2 = ClientPackageManager.getInstance().getByPackage(packageName);
        ShortcutHelper.removeShortcut(context, packageName, appInfo2, LoadingActivity.class);
        ClientPackageManager.getInstance().removeApp(packageName);

    }

    /**
     * The shortcut is refreshed only when all of the following hold: the user is not VIP or the
     * new record uses neither a fake name nor a fake icon; isHasKJFS is set; and the stored name
     * or icon differs from the new one. A record must already be stored for packageName, or
     * reading its name throws. The new record is always written by updateEntry, whatever happened
     * to the shortcut.
     */
    public static void updateStoredApp(AppInfo2 appInfo2, String packageName) {
        boolean isVip = UserManager.getInstance().isVip();
        if (!isVip ||
                (!appInfo2.isFakeName() && !appInfo2.isFakeIcon()) ) {
            AppInfo2 appInfo2Bak = ClientPackageManager.getInstance().getByPackage(packageName);
            if (appInfo2.isHasKJFS() &&
                    (!appInfo2Bak.getAppName().equals(appInfo2.getAppName()) ||
                            !Arrays.equals(appInfo2Bak.getBytes(), appInfo2.getBytes()))) {
                ShortcutHelper.updateShortcut(AppContext.get().getContext(),
                        packageName, appInfo2Bak, appInfo2, LoadingActivity.class, isVip);
            }
        }
        //存到数据库
        ClientPackageManager.getInstance().updateEntry(appInfo2, packageName);
    }

    /**
     * Returns true only when the user is logged in and either checkVip is false or the user is
     * VIP. A failed check opens LoginActivity or VipCenterActivity first, and any exception
     * returns false. FLAG_ACTIVITY_NEW_TASK lets the context be something other than an Activity.
     */
    public static boolean checkLoginAndVip(Context context, boolean checkVip) {
        try {
            //检测是否登录
            if (!UserManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            } else {
                //是否是VIP
                return !checkVip || checkVip(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean checkVip(Context context) {
        if (!UserManager.getInstance().isVip()) {
            Intent intent = new Intent(context, VipCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        } else {
            return true;
        }
    }
}

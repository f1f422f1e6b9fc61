/*
 * Keeps the importable phone-app list (MainActivity.allApps and the open AppListUnInstallActivity
 * adapter) and the clone grid (AppGridFragment.adapter) in step with package broadcasts. Phone
 * installs add an uncloned app to the importable list, and phone uninstalls drop it. Clone
 * additions move an app from that list into ClientPackageManager and the grid. Clone removals move
 * it back and wipe its per-package data through clearPackageData, and clone replacements refresh
 * the stored name and icon bytes. The lists and adapters are static and shared with other screens,
 * so the paths check them for null before touching them.
 */
package com.soldevo.soldevo_privace_z_space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.activity.AppListUnInstallActivity;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.appshare.AppShareManager;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.util.Iterator;
import java.util.List;

import soldevo.AppContext;
import soldevo.AppGridFragment;
import soldevo.AppInfo2;
import soldevo.AppFlagManager;
import soldevo.ClientPackageManager;
import soldevo.CloneAppAdapter;
import soldevo.GuardServiceClient;
import soldevo.ImportAppAdapter;
import soldevo.MainHandler;
import soldevo.NotificationCountTable;
import soldevo.ServiceClient;
import soldevo.UserManager;
import soldevo.Analytics;
import soldevo.BadgeManager;
import soldevo.WdcRegistry;

//用于增加应用或者卸载应用之后的应用的进行初始化并动态关联到桌面上,配合MainActivity再对app进行增删

// "android.intent.action.PACKAGE_ADDED"是用于监听系统安装应用广播，
// "android.intent.action.PACKAGE_REMOVED"是用于监听系统卸载应用广播，
// "rpa.android.intent.action.PACKAGE_ADDED"和"rpa.android.intent.action.PACKAGE_REMOVED"是克隆应用的监听，
// 分别用于监听克隆应用添加和卸载后的广播。"rpa.android.intent.action.PACKAGE_REPLACED"是更新克隆应用广播。
public class AppPackageReceiver extends BroadcastReceiver {
    private static final String TAG = "d";
    /**
     * Content URIs whose rows are deleted by package name in clearPackageData; they are static so
     * that static method can reach them.
     */
    private static Uri packageUri = Uri.parse("content://NotificationContentProvider/packagekey");
    private static Uri timeUri = Uri.parse("content://NotificationContentProvider/timekey");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The package name is read from the data URI, so a broadcast without one is dropped.
        if (intent.getDataString() == null) {
            return;
        }

        // For a data string such as "package:a.b", the part after the first colon gives "a.b".
        String pkgName = intent.getDataString().split(":")[1];

        String action = intent.getAction();
        // Excluded packages are ignored for every action, phone or clone.
        if (AppUtils.isExcludedPackage(pkgName)) {
            return;
        }
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Only phone apps that have no clone yet become importable; an already cloned app
            // stays off the list.
            if (!AppContext.get().isAppCloned(pkgName)) {
                addAppToList(pkgName);
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // For a removed phone package with stored type 2 and a VIP user, its loadDex value is
            // reset to 0 before it leaves the list.
            if (AppFlagManager.get().getPackageType(pkgName) == 2 && UserManager.get().isVip()) {
                Analytics.get().putInt("loadDex", pkgName, 0);
            }
            if (MainActivity.allApps != null) {
                removeFromList(pkgName, MainActivity.allApps);
            }


        } else if (action.equals("rpa.android.intent.action.PACKAGE_ADDED")) {
            // For a new clone, its info is taken from the importable list first and looked up from
            // the user's apps only when it is absent there.
            if (MainActivity.allApps != null) {
                AppInfo2 appInfo = null;
                for (AppInfo2 item : MainActivity.allApps) {
                    if (pkgName.equals(item.getPackageName())) {
                        appInfo = item;
                        break;
                    }
                }
                if (appInfo == null) {
                    appInfo = AppUtils.getUserAppInfo(pkgName);
                }

                CloneAppAdapter adapter = AppGridFragment.adapter;
                // The app joins ClientPackageManager and the grid only when info was found and the
                // grid exists; it is still dropped from the importable list below either way.
                if (appInfo != null && adapter != null && !AppUtils.isExcludedPackage(appInfo.getPackageName())) {
                    ClientPackageManager.getInstance().add(appInfo);
                    adapter.addApp(appInfo);
                    AppShareManager.getInstance().refreshShareIcons();
                }

                // This must run after the lookup above, because it removes the very entry the loop
                // found.
                removeFromList(pkgName, MainActivity.allApps);
            }
        } else if (action.equals("rpa.android.intent.action.PACKAGE_REMOVED")) {
            // When a clone is removed, the grid loses it, the phone app returns to the importable
            // list after the delay in addAppToList, and all data kept for the package is cleared.
            CloneAppAdapter adapter = AppGridFragment.adapter;
            if (adapter != null) {
                adapter.removeApp(pkgName);
            }

            addAppToList(pkgName);
            AppUtils.openAppAndRemove(AppContext.get().getContext(), pkgName);
            clearPackageData(pkgName);
        } else if (action.equals("rpa.android.intent.action.PACKAGE_REPLACED")) {
            // Only a package already known to ClientPackageManager is refreshed; an unknown one
            // ends here.
            AppInfo2 packageInfo = ClientPackageManager.getInstance().getByPackage(pkgName);
            if (packageInfo == null) {
                return;
            }
            // Name and icon bytes are taken from the installed app, then from the user's app info,
            // with the existing record as the last fallback.
            AppInfo2 replacePackageInfo = AppUtils.findInstalledApp(pkgName);
            if (replacePackageInfo == null) {
                replacePackageInfo = AppUtils.getUserAppInfo(pkgName);
            }
            if (replacePackageInfo == null) {
                replacePackageInfo = packageInfo; // gone from the phone: the clone keeps its own name and icon
            }
            if (!packageInfo.getAppName().equals(replacePackageInfo.getAppName())) {
                packageInfo.setAppName(replacePackageInfo.getAppName());
            }
            if (!packageInfo.getBytes().equals(replacePackageInfo.getBytes())) {
                packageInfo.setBytes(replacePackageInfo.getBytes());
            }
            // The record is stored and the grid entry swapped even when neither field changed.
            AppUtils.updateStoredApp(packageInfo, pkgName);
            CloneAppAdapter adapter = AppGridFragment.adapter;
            if (adapter != null && packageInfo != null) {
                adapter.replaceApp(packageInfo, pkgName);
            }
        }
    }

    // 清除包数据
    public static void clearPackageData(String pkgName) {
        // This method is static so DataActionReceiver can reuse it; each step drops one kind of
        // state kept for the package, and the order between steps carries no dependency.
        AppShareManager.getInstance().refreshShareIcons();
        ServiceClient.getInstance().forgetLockSettings(pkgName);

        BadgeManager.get().clearBadge(pkgName);

        GuardServiceClient.get().removeDisabledPkg(pkgName);

        // 清除消息数量
        NotificationCountTable.deleteByPkgName(pkgName);

        // 清除注册的消息类型
        WdcRegistry.get().unregisterTypes(pkgName);

        // Both provider deletes match rows on the pkg_name column, with the name passed as a bound
        // argument.
        GuardServiceClient.get().delete(packageUri, "pkg_name = ?", new String[]{pkgName});

        GuardServiceClient.get().delete(timeUri, "pkg_name = ?", new String[]{pkgName});

        Analytics.get().putBoolean("saveData", pkgName, false);
    }

    /**
     * Runs one second later on MainHandler and adds the app only if findInstalledApp returns it
     * and the shared list exists at that moment; this call makes no retry.
     */
    public void addAppToList(String pkgName) {
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                final AppInfo2 appInfo = AppUtils.findInstalledApp(pkgName);
                if (appInfo != null && MainActivity.allApps != null) {
                    // contains keeps a second entry out when the same package is reported twice.
                    if (!MainActivity.allApps.contains(appInfo)) {
                        MainActivity.allApps.add(appInfo);
                    }

                    // The open import screen, if any, also gets the app, and that adapter change
                    // is posted to the ContextHolder handler instead of being done inside this
                    // runnable.
                    AppListUnInstallActivity activity = (AppListUnInstallActivity) AppListUnInstallActivity.getCurrentActivity();
                    if (activity != null) {
                        final ImportAppAdapter adapter = activity.getAdapter();
                        if (adapter != null) {
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addApp(appInfo);
                                    LogUtils.debug(TAG, "App列表新增");
                                }
                            });
                        }
                    }
                }
            }
        }, 1000);
    }


    /**
     * Removes at most one entry because the loop breaks after the first match; a null name returns
     * early, and the list itself must be non-null, as both callers ensure.
     */
    public void removeFromList(String pkgName, List<AppInfo2> list) {
        if (pkgName == null) {
            return;
        }

        Iterator<AppInfo2> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!pkgName.equals(iterator.next().getPackageName())) {
                continue;
            }
            // Removing through the iterator keeps the traversal valid, whereas list.remove inside
            // the loop would throw ConcurrentModificationException.
            iterator.remove();
            AppListUnInstallActivity activity = (AppListUnInstallActivity) AppListUnInstallActivity.getCurrentActivity();
            if (activity != null) {
                ImportAppAdapter adapter = activity.getAdapter();
                if (adapter != null) {
                    adapter.removeApp(pkgName);
                    //判断是否正在选择导入的软件
                    if (adapter.isImporting()) {
                        adapter.finishImport(pkgName);
                    }
                }
            }
            break;
        }
    }
}

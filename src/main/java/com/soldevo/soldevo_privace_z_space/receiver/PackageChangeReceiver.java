/*
 * Reacts to phone-side installs and removals of packages that also have a record in PackageCache,
 * keeping that clone in step. On an add, it compares the phone package with the record and, when
 * the phone copy is newer or differs, reinstalls the clone from the phone's APK. On a real
 * removal, it either reinstalls from a saved copy or stops the clone and runs package operation 2,
 * depending on install mode and VIP state. Packages present in the create-flag map are left alone
 * in both cases, and all work is posted to MainHandler.
 */
package com.soldevo.soldevo_privace_z_space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

import soldevo.AbiChecker;
import soldevo.AppContext;
import soldevo.MainHandler;
import soldevo.PackageFlagStore;
import soldevo.PackageCache;
import soldevo.PackageSetting;
import soldevo.PackageStateCache;
import soldevo.PluginPackage;
import soldevo.SystemCompat;
import soldevo.UserManager;
import soldevo.VirtualPaths;

//用于增加应用或者卸载应用之后的应用的进行初始化并动态关联到桌面上
public class PackageChangeReceiver extends BroadcastReceiver {
    private static String TAG = "a";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getDataString() == null) {
            return;
        }

        // 去掉 "package:" 前缀
        final String pkgName = intent.getDataString().substring(8);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        // The host app itself and packages without a cached record are ignored.
        if (AppContext.get().getHostPackageName().equals(pkgName)) {
            return;
        }

        final PluginPackage record = PackageCache.get(pkgName);
        if (record == null) {
            return;
        }
        // The record's installMode is passed on to every reinstall below.
        final int type = ((PackageSetting) record.extras).installMode;

        final Map createFlagMap = (Map) PackageFlagStore.getInstance(AppContext.getInstaller().getContext()).getCreateFlags();

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            try {
                boolean createAppDir = false;
                final PackageInfo packageInfo = AppContext.get().getPackageManager().getPackageInfo(pkgName, 0);
                if (packageInfo == null) {
                    return;
                }
                final String sourceDir = packageInfo.applicationInfo.sourceDir;
                // A reinstall is considered only for packages absent from the create-flag map, and
                // a lower phone versionCode never triggers one. For example, record 10 and phone
                // 11 reinstall; with 10 on both, a versionName change, an ABI width change or a
                // moved APK still does.
                if (!createFlagMap.containsKey(pkgName)) {
                    if (packageInfo.versionCode > record.versionCode) {
                        createAppDir = true;
                    } else if (packageInfo.versionCode == record.versionCode) {
                        // This is assigned first because the two checks below can only raise the
                        // flag to true, never clear it.
                        createAppDir = !TextUtils.equals(packageInfo.versionName, record.versionName);
                        // The width is 32 when AbiChecker reports a 32-bit package and 64
                        // otherwise, and it is compared with the record's abiBit.
                        int pkgBits = AbiChecker.is32Bit(packageInfo.packageName, false) ? 32 : 64;
                        createAppDir = (pkgBits != ((PackageSetting) record.extras).abiBit) ? true : createAppDir;

                        // Unless SystemCompat skips this check, a mode-2 record whose stored
                        // apkPath differs from the current sourceDir also reinstalls.
                        if (!SystemCompat.skipSourceDirCheck()) {
                            if (2 == ((PackageSetting) record.extras).installMode
                                    && !TextUtils.equals(((PackageSetting) record.extras).apkPath, sourceDir)) {
                                createAppDir = true;
                            }
                        }
                    }
                }

                if (createAppDir) {
                    MainHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            // A tracked state is set to false before installApk runs on the
                            // phone's sourceDir.
                            if (PackageStateCache.getInstance().contains(pkgName)) {
                                PackageStateCache.getInstance().getStates().put(pkgName, false);
                            }
                            AppContext.getInstaller().installApk(sourceDir, 36, type);
                        }
                    });
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

            // Extras must be present and lack EXTRA_REPLACING, so the uninstall half of an update
            // does nothing, and neither does a broadcast with no extras.
            Set<String> keys = null;
            if (intent.getExtras() != null) {
                keys = intent.getExtras().keySet();
            }

            if (!createFlagMap.containsKey(pkgName)) {
                if (type == 2 && keys != null && !keys.contains(Intent.EXTRA_REPLACING)) {
                    if (UserManager.get().isVip()) {
                        // With mode 2 and a VIP user, the clone is reinstalled from the base.apk
                        // kept in the app's virtual directory, but only if that file exists.
                        final File file = VirtualPaths.getAppDir(pkgName);
                        final File file2 = new File(file, "base.apk");
                        if (file2.exists()) {
                            MainHandler.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    AppContext.getInstaller().installApk(file2.getPath(), 32, type);
                                }
                            });
                        }
                    } else {
                        // Mode 2 without VIP, and mode 1 below, mark the state false, stop the
                        // clone and run operation 2.
                        MainHandler.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (PackageStateCache.getInstance().contains(pkgName)) {
                                    PackageStateCache.getInstance().getStates().put(pkgName, false);
                                }
                                AppContext.get().stopApp(pkgName, 0);
                                AppContext.get().runPackageOp(pkgName, 2);
                            }
                        });
                    }
                } else if (type == 1 && keys != null && !keys.contains(Intent.EXTRA_REPLACING)) {
                    MainHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            if (PackageStateCache.getInstance().contains(pkgName)) {
                                PackageStateCache.getInstance().getStates().put(pkgName, false);
                            }
                            AppContext.get().stopApp(pkgName, 0);
                            AppContext.get().runPackageOp(pkgName, 2);
                        }
                    });

                }
            }
        }
    }
}

/*
 * Installs, restores, refreshes and removes packages hosted inside a virtual environment, and
 * serves them over the IAppManager binder interface. installApkFile is the main path. It parses an
 * APK, decides whether to run it from its system location or from a private base.apk copy,
 * extracts native libraries, and fills a PackageSetting. It then stores the setting in
 * PackageCache and persists it through PackageSettingsStore, version preferences and the 32/64-bit
 * package sets. installPackage re-validates each saved setting at load time; failures wait in
 * pendingInstalls until flushPending removes them. installedPlugins collects packages whose system
 * copy drifted, which forceStop later reinstalls, while listeners and broadcasts announce every
 * install and removal.
 */
package soldevo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.soldevo.virtual.CoreService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class PluginInstaller extends IAppManager.Stub {

    /**
     * Maps a package name to the app id derived from its secondary id; it is filled on each
     * successful install by installApkFile.
     */
    protected static HashMap<String, Integer> apkBitMap = new HashMap<>();

    /**
     * Holds the single installer; it stays empty until init() runs, so getInstance() returns null
     * before that.
     */
    private static final AtomicReference<PluginInstaller> instance = new AtomicReference();
    /**
     * Set while refresh() or reset() runs. It is read without the object lock, so it only lets
     * refresh() skip a load that is already in progress.
     */
    private boolean busy;

    /**
     * Loads and saves every PackageSetting. It receives this installer, so a load can feed
     * settings back through addPending.
     */
    private final PackageSettingsStore cacheManager = new PackageSettingsStore(this);

    /**
     * Packages whose load-time check found a changed system copy, or switched them to the private
     * base.apk; forceStop reinstalls and drops them, and getRunningApps lists them.
     */
    private ArrayMap<String, PackageSetting> installedPlugins = new ArrayMap(20);

    /**
     * Settings that installPackage rejected during a load; flushPending tears each one down and
     * then empties the list.
     */
    private List<PackageSetting> pendingInstalls = new ArrayList(20);

    /**
     * Result buffer for getRunningApps; the same instance is cleared and refilled on every call.
     */
    private List<String> packageNames = new ArrayList<>(20);

    /**
     * Loaded lazily from PluginSignStore. A package listed here is always copied into private
     * storage and must carry the host's signature; a listed package also skips the load-time
     * version check.
     */
    protected static Map<String, String> packageSigns;

    private RemoteCallbackList<AppObserver> callbacks = new RemoteCallbackList();

    /**
     * Handles packages in PluginPolicy.limitedPackages; install fails when their registration is
     * refused.
     */
    public final PluginPolicy pluginPolicy;

    private final SignatureHelper signatureHelper;

    /**
     * Loads the signature map the first time it is needed, so the install paths usually find it
     * ready.
     */
    public static PluginInstaller getInstance() {

        if (packageSigns == null) {
            packageSigns = (Map<String, String>) PluginSignStore.get(AppContext.engine().getContext()).getSignMap();
        }

        return instance.get();
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Builds the installer and loads the id data of the signature helper before publishing it, so
     * any caller that sees the instance also has resolvable app ids.
     */
    public static void init() {
        if (instance.get() == null) {
            PluginInstaller installer = new PluginInstaller();
            installer.signatureHelper.load();
            instance.set(installer);
        }
    }


    /**
     * The signature helper must exist before any install resolves appId or secondaryId; the policy
     * receives this installer as a collaborator.
     */
    public PluginInstaller() {

        signatureHelper = new SignatureHelper();
        pluginPolicy = new PluginPolicy(AppContext.get().getContext(), ComponentStateManager.get(), this);
    }


    /**
     * Returns at once if a load or reset is flagged busy. Otherwise it reloads all settings under
     * the object lock, and that load may call addPending for each stored package.
     */
    public void refresh() {

        if (this.busy) {
            return;
        }

        synchronized (this) {
            this.busy = true;
            this.cacheManager.load();
            this.busy = false;
        }
    }


    /**
     * Called for each stored setting during a load; a setting that cannot be restored is kept for
     * flushPending instead of being dropped at once.
     */
    synchronized void addPending(PackageSetting pkgInfo) {
        if (!installPackage(pkgInfo)) {
            pendingInstalls.add(pkgInfo);
        }
    }


    /**
     * Deletes the device-encrypted package directory and then the package data directory of every
     * virtual user.
     */
    private void deleteUserData(PackageSetting pkgInfo) {

        File deDir = VirtualPaths.getPackageDeDir(pkgInfo.packageName);

        FileUtils.deleteRecursively(deDir);

        int[] userIds = VUserManager.get().getUserIds();

        for (int userId : userIds) {
            FileUtils.deleteRecursively(VirtualPaths.getUserDataDir(userId, pkgInfo.packageName));
        }
    }

    /**
     * Re-validates a stored setting and, if it is usable, puts its parsed package back into
     * PackageCache. A null setting counts as success, so nothing is queued for it. installMode 1
     * runs from the system APK and mode 2 from a private copy; outsideState 1 means the system has
     * the package and 2 means it does not.
     */
    private boolean installPackage(PackageSetting pkgInfo) {

        if (pkgInfo == null) return true;

        // For packages that run from the system APK, the system PackageManager decides whether the
        // stored path is still valid.
        if (pkgInfo.dependSystem) {

            PackageManager pm = AppContext.get().getPackageManager();

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgInfo.packageName, 0);
                if (appInfo != null) {
                    // The system copy is present, so apkPath follows its current publicSourceDir
                    // in case the system moved the APK.
                    pkgInfo.outsideState = 1;
                    if (pkgInfo.installMode == 1) {
                        if (!TextUtils.equals(pkgInfo.apkPath, appInfo.publicSourceDir)) {
                            pkgInfo.apkPath = appInfo.publicSourceDir;
                        }

                        // Mode 1 runs straight from the system APK, so any private base.apk left
                        // behind is deleted; the second delete covers a recursive delete that left
                        // the file in place.
                        File baseApk = new File(VirtualPaths.getAppDir(pkgInfo.packageName), "base.apk");

                        if (baseApk.exists()) {
                            FileUtils.deleteRecursively(baseApk);

                            if (baseApk.exists()) {
                                baseApk.delete();
                            }
                        }
                    } else if (!TextUtils.equals(pkgInfo.apkPath, appInfo.publicSourceDir)) {
                        pkgInfo.apkPath = appInfo.publicSourceDir;
                    }
                } else {
                    // The system copy is gone: mode 1 has nothing to run, and mode 2 may fall back
                    // to a private copy only when inner copying is enabled.
                    pkgInfo.outsideState = 2;
                    if (pkgInfo.installMode == 1) {
                        return false;
                    }

                    if (pkgInfo.installMode == 2) {

                        if (!AppConfig.get().isInnerCopyEnabled())
                            return false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException is the usual way the lookup reports a missing package, so
                // it is handled exactly like the null branch above.
                pkgInfo.outsideState = 2;
                if (pkgInfo.installMode == 1) {
                    return false;
                }

                if (pkgInfo.installMode == 2) {

                    if (!AppConfig.get().isInnerCopyEnabled())
                        return false;
                }
            }
        } else {

            // Packages that do not depend on the system must still have their private base.apk,
            // otherwise the setting is rejected and queued.
            File baseApk = new File(VirtualPaths.getAppDir(pkgInfo.packageName).getAbsolutePath(), "base.apk");

            if (!baseApk.exists()) {
                return false;
            }
        }

        File libDir = VirtualPaths.getAppLibDir(pkgInfo.packageName);
        PluginPackage pluginPkg = null;
        try {
            // Loads the parsed package saved by PluginPackageParser.save; a parse failure leaves
            // it null, and the setting is then rejected.
            pluginPkg = PluginPackageParser.load(pkgInfo.packageName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (pluginPkg != null && pluginPkg.packageName != null) {
            boolean isUpdate = false;
            // Mode 2 packages whose system copy vanished switch to the private base.apk.
            // dependSystem is cleared and the package is recorded in installedPlugins so forceStop
            // can reinstall from the copy.
            if (pkgInfo.outsideState == 2) {
                if (pkgInfo.installMode == 2) {

                    if (!AppConfig.get().isInnerCopyEnabled())
                        return false;

                    File baseApk = new File(VirtualPaths.getAppDir(pkgInfo.packageName).getAbsolutePath(), "base.apk");
                    if (!baseApk.exists()) {
                        return false;
                    }

                    if (!TextUtils.equals(baseApk.getAbsolutePath(), pkgInfo.apkPath)) {
                        pkgInfo.apkPath = baseApk.getAbsolutePath();
                        pkgInfo.dependSystem = false;
                        installedPlugins.put(pkgInfo.packageName, pkgInfo);
                        Analytics.get().track("loadDex", pkgInfo.packageName, 0);
                        isUpdate = true;
                    }
                }
            }

            try {
                if (packageSigns == null) {
                    packageSigns = (Map<String, String>) PluginSignStore.get(AppContext.engine().getContext()).getSignMap();
                }

                // Packages outside the signature map are compared with the system's current
                // version. Any difference in versionCode, versionName, ABI width or (without the
                // oat layout) mode 2 source path marks them for reinstall.
                if (packageSigns != null && !packageSigns.containsKey(pkgInfo.packageName)) {

                    PackageManager pm = AppContext.get().getPackageManager();

                    PackageInfo appPkg = pm.getPackageInfo(pkgInfo.packageName, PackageManager.GET_CONFIGURATIONS);

                    if (appPkg != null) {

                        int appVersionCode = appPkg.versionCode;

                        String appVersionName = appPkg.versionName;

                        // Example: saved versionCode 10 with system versionCode 11 goes straight
                        // to the else branch and marks an update; with both at 10, the names, ABI
                        // width and path are compared instead.
                        if (appVersionCode == pluginPkg.versionCode) {

                            if (!TextUtils.equals(appVersionName, pluginPkg.versionName)) {
                                isUpdate = true;
                            }

                            int appAbi = AbiChecker.is32Bit(appPkg.packageName, false) ? 32 : 64;

                            if (appAbi != pkgInfo.abiBit) {
                                isUpdate = true;
                            }
                            if (!SystemCompat.hasOatLayout()) {

                                if (2 == pkgInfo.installMode) {
                                    if (!TextUtils.equals(pkgInfo.apkPath, appPkg.applicationInfo.sourceDir)) {
                                        isUpdate = true;
                                    }
                                }
                            }
                        } else {
                            isUpdate = true;
                        }

                        if (isUpdate) {
                            // Recorded only, not reinstalled here; forceStop performs the
                            // reinstall later.
                            installedPlugins.put(pkgInfo.packageName, pkgInfo);
                        }

                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Makes the native library directory and its parent world-readable and executable
            // (0755) so the code that runs the plugin can load the libraries.
            fixPermissions(libDir);


            // Publishing to PackageCache is what makes the package visible to getAppInfo, isHidden
            // and getAllAppInfo.
            PackageCache.put(pluginPkg, pkgInfo);

            if (PluginPolicy.limitedPackages.contains(pluginPkg.packageName)) {
                pluginPolicy.register(pluginPkg.packageName);
            }

            if (AppListNotifier.get() != null) {
                AppListNotifier.get().notifyChanged();
            }

            return true;
        } else {
            return false;
        }
    }


    /**
     * Applies only on API 21 and later, and leaves symlinked library directories alone. Failures
     * are printed and ignored, so the load still proceeds.
     */
    private void fixPermissions(File path) {

        try {
            if (Build.VERSION.SDK_INT >= 21) {

                if (FileUtils.isSymlink(path))
                    return;

                FileUtils.chmod(path.getParentFile().getAbsolutePath(), 0755);
                FileUtils.chmod(path.getAbsolutePath(), 0755);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reinstalls a package that installPackage recorded in installedPlugins and then drops it from
     * that map; unknown or null names are ignored.
     */
    @Override
    public void forceStop(String pkgName) {

        if (pkgName == null)
            return;

        PackageSetting pkgInfo;
        synchronized (this) {
            // Only the map read is locked; the reinstall below runs without the object lock,
            // because installApkFile takes it itself.
            pkgInfo = installedPlugins.get(pkgName);
        }
        if (pkgInfo == null) {
            return;
        }

        try {
            PackageManager pm = AppContext.get().getPackageManager();

            ApplicationInfo appInfo = pm.getApplicationInfo(pkgInfo.packageName, 0);

            if (appInfo != null) {
                PackageInfo appPkg = AppContext.get().getPackageManager().getPackageInfo(pkgInfo.packageName, PackageManager.GET_CONFIGURATIONS);

                if (appPkg != null) {
                    // Flags 36 set bits 32 and 4: bit 32 keeps the system APK in place when the
                    // system still has the package, and bit 4 lets shouldUpdate accept the
                    // replacement.
                    getVirtualInfo(appPkg.applicationInfo.publicSourceDir, 36, pkgInfo.installMode);
                }
            } else if (pkgInfo.outsideState == 2) {

                if (pkgInfo.installMode == 2) {

                    {
                        AppContext.engine().installPackage(pkgInfo.apkPath, 32, pkgInfo.installMode);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

            // getApplicationInfo reports a missing package by throwing, so this is the path for
            // mode 2 packages whose system copy is gone; it reinstalls from the stored private
            // path with flag 32 only.
            e.printStackTrace();

            if (pkgInfo.outsideState == 2) {

                if (pkgInfo.installMode == 2) {

                    {
                        getVirtualInfo(pkgInfo.apkPath, 32, pkgInfo.installMode);

                    }
                }
            }
        }
        synchronized (this) {
            // Removed even when the reinstall failed, so a package is attempted once per
            // recording.
            installedPlugins.remove(pkgInfo.packageName);
        }
    }

    /**
     * Lists the names currently recorded in installedPlugins, not processes; callers receive the
     * shared buffer, which the next call clears.
     */
    @Override
    public synchronized List<String> getRunningApps() {

        packageNames.clear();
        if (!(installedPlugins == null) && installedPlugins.size() > 0) {
            for (String pkgName : installedPlugins.keySet()) {
                packageNames.add(pkgName);
            }
        }
        return packageNames;
    }

    /**
     * Returns the stored set of packages recorded as 64-bit, as maintained by updateAbiSet.
     */
    @Override
    public List<String> getInstalledApps() throws RemoteException {

        Set<String> appsAbi64 = PrefsHelper.getStringSetValue(AppContext.get().getContext(), PrefKeys.AppVersionKeys.appVersionInfoKey, PrefKeys.AppVersionKeys.appVersion64Key, new HashSet<>());

        List<String> apps = new ArrayList<>(appsAbi64);
        return apps;
    }


    /**
     * Returns the stored set of packages recorded as 32-bit, as maintained by updateAbiSet.
     */
    @Override
    public List<String> getHiddenApps() throws RemoteException {

        Set<String> appsAbi32 = PrefsHelper.getStringSetValue(AppContext.get().getContext(), PrefKeys.AppVersionKeys.appVersionInfoKey, PrefKeys.AppVersionKeys.appVersion32Key, new HashSet<>());

        List<String> apps = new ArrayList<>(appsAbi32);
        return apps;
    }


    /**
     * Tears down every setting that failed to restore: shortcuts and client records, cache entry,
     * stored version preferences, ABI set membership. It also sends a broadcast so the data can be
     * cleared. It always returns false, whatever it removed.
     */
    public boolean flushPending() {
        if (pendingInstalls != null && pendingInstalls.size() > 0) {
            Iterator iterator = pendingInstalls.iterator();

            while (iterator.hasNext()) {
                PackageSetting pkgInfo = (PackageSetting) iterator.next();
                int[] userIds = VUserManager.get().getUserIds();

                for (int userId : userIds) {

                    try {
                        // The loading activity is looked up by name so the shortcut that points at
                        // it can be matched and removed; a missing class is caught and only skips
                        // the shortcut removal.
                        Class loadingActivity = Class.forName("com.soldevo.soldevo_privace_z_space.boot.LoadingActivity");
                        AppInfo2 pluginApp = ClientPackageManager.getInstance().getByPackage(pkgInfo.packageName);

                        ShortcutHelper.removeShortcut(AppContext.get().getContext(), pkgInfo.packageName, pluginApp, loadingActivity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs once per virtual user, inside the user loop, even though it only takes
                    // the package name.
                    ClientPackageManager.getInstance().removeApp(pkgInfo.packageName);
                }

                PackageCache.remove(pkgInfo.packageName);

                // Saved on each removed entry, so the stored settings no longer contain packages
                // already removed from the cache.
                this.cacheManager.save();

                PrefsHelper.removePref(AppContext.engine().getContext(), "app_versionCode", pkgInfo.packageName);
                PrefsHelper.removePref(AppContext.engine().getContext(), "app_versionName", pkgInfo.packageName);

                PrefsHelper.removePref(AppContext.engine().getContext(), "app_apkBit", pkgInfo.packageName);

                // Update type 1 removes the package from the set for its recorded ABI width.
                updateAbiSet(pkgInfo.abiBit, pkgInfo.packageName, 1);

                Intent clearIntent = new Intent("com.data.clear");
                clearIntent.putExtra("pkg_name", pkgInfo.packageName);
                AppContext.get().getContext().sendBroadcast(clearIntent);
            }

            this.pendingInstalls.clear();
        }

        return false;
    }

    /**
     * Rebuilds the installed set from the package directories on disk. A directory with a base.apk
     * is reinstalled in mode 2; one without falls back to the system APK in mode 1, or has its
     * version preferences cleared when the system lacks the package. The name "data" is skipped.
     */
    @Override
    public void reset() {

        this.busy = true;

        File[] pkgDirs = VirtualPaths.getAppsRootDir().listFiles();

        if (pkgDirs != null && pkgDirs.length > 0) {
            for (File pkgDir : pkgDirs) {

                String pkgName = pkgDir.getName();

                if (!"data".equals(pkgName)) {

                    File baseApk = VirtualPaths.getAppDir(pkgName);

                    File apkFile = new File(baseApk, "base.apk");
                    int mode;

                    if (!apkFile.exists()) {

                        ApplicationInfo appInfo = null;
                        try {

                            appInfo = AppContext.get().getPackageManager().getApplicationInfo(pkgName, 0);
                        } catch (PackageManager.NameNotFoundException e) {

                        }

                        if (appInfo != null && appInfo.publicSourceDir != null) {
                            apkFile = new File(appInfo.publicSourceDir);
                            mode = 1;
                        } else {
                            PrefsHelper.removePref(AppContext.engine().getContext(), "app_versionCode", pkgName);
                            PrefsHelper.removePref(AppContext.engine().getContext(), "app_versionName", pkgName);
                            PrefsHelper.removePref(AppContext.engine().getContext(), "app_apkBit", pkgName);
                            continue;
                        }
                    } else {
                        mode = 2;
                    }

                    // init=true marks a restore: no broadcasts unless the version changed, and an
                    // unparsable mode 2 APK may be replaced by the system copy. Flag 32 lets the
                    // system APK stay in place.
                    ImportResult importResult = installApkFile(apkFile.getPath(), 32, true, false, mode);

                    // A null result means the APK belongs to the host package, so its directory is
                    // deleted.
                    if (importResult == null) {
                        FileUtils.deleteRecursively(pkgDir);
                    }

                    if (importResult != null && importResult.success) {

                    }
                }
            }
        }
        this.busy = false;
    }

    /**
     * Public install entry point: never a restore (init=false) and keepApk=false, so files are
     * copied or refreshed as the flags and mode require.
     */
    @Override
    public ImportResult getVirtualInfo(String apkPath, int flags, int mode) {
        return installApkFile(apkPath, flags, false, false, mode);
    }

    /**
     * Parses and installs one APK, returning an ImportResult. init marks a restore from disk,
     * keepApk skips file copying, and mode 1 means run from the system APK while mode 2 means use
     * a private base.apk. Flag bits read here: 16 returns early on update, 32 keeps the system APK
     * in place, and 2, 4 and 8 go to shouldUpdate. It holds the object lock throughout, so
     * installs never overlap.
     */
    private synchronized ImportResult installApkFile(String apkPath, int flags, boolean init, boolean keepApk, int mode) {

        // A change of the system build string is stored and announced to list listeners, so the
        // app list refreshes after a system update.
        String model = PrefsHelper.getStringValue(AppContext.engine().getContext(), "compileVersion", "version", "");

        String modelNew = Build.DISPLAY;
        if (!model.equals(modelNew)) {
            PrefsHelper.putValue(AppContext.engine().getContext(), "compileVersion", "version", modelNew);
            if (AppListNotifier.get() != null) {
                AppListNotifier.get().notifyChanged();
            }
        }

        // Taken once so firstInstallTime and lastUpdateTime share the same value on a fresh
        // install.
        long lastUpdateTime = System.currentTimeMillis();

        if (apkPath == null) {
            return ImportResult.failed("Not given the apk path.");

        } else {

            File sourceApk = new File(apkPath);

            if (sourceApk.exists() && sourceApk.isFile()) {

                PluginPackage pkg = null;

                PackageParser pluginPkg = null;

                try {

                    // Both parsers must succeed; pkg carries the package data and pluginPkg is
                    // used to rebind the APK path after copying.
                    pkg = PluginPackageParser.parse(sourceApk);
                    pluginPkg = SystemPackageParser.parse(sourceApk);

                } catch (Throwable parseError) {

                    // During a mode 2 restore, an unreadable private base.apk is recovered from
                    // the system copy. The package name is taken from the parent directory name,
                    // and the private file is deleted first.
                    if (init && mode == 2) {

                        String packageName = sourceApk.getParentFile().getName();

                        if (AppContext.get().isOutsideInstalled(packageName)) {

                            if (sourceApk.exists()) {
                                sourceApk.delete();
                            }

                            if (!TextUtils.isEmpty(packageName)) {

                                ApplicationInfo appInfo = null;

                                try {
                                    appInfo = AppContext.get().getPackageManager().getApplicationInfo(packageName, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                if (appInfo != null) {

                                    File origApk = new File(appInfo.publicSourceDir);

                                    try {
                                        pkg = PluginPackageParser.parse(origApk);
                                        pluginPkg = SystemPackageParser.parse(sourceApk);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        pluginPkg = null;
                                    }

                                    File cacheApk = new File(VirtualPaths.getAppDir(packageName), "base.apk");

                                    boolean copyApk = false;

                                    // With the oat layout, a private copy is needed only when
                                    // base.odex under oat/arm exists but cannot be read. Without
                                    // that layout a copy is always made.
                                    if (SystemCompat.hasOatLayout()) {

                                        File sourceDir = new File(origApk.getParentFile(), "oat");
                                        sourceDir = new File(sourceDir, "arm");

                                        // an unreadable odex means the system apk cannot be used in place
                                        File sourceFile = new File(sourceDir, "base.odex");
                                        if (sourceFile.exists() && !sourceFile.canRead()) {
                                            copyApk = true;
                                        }

                                    } else {
                                        copyApk = true;
                                    }

                                    if (copyApk) {

                                        // The copy runs later on the main handler, so this install
                                        // proceeds with the system APK as its source while
                                        // base.apk is refreshed in the background.
                                        MainHandler.get().post(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (cacheApk.exists()) {
                                                    cacheApk.delete();
                                                }

                                                if (cacheApk.exists()) {
                                                    return;
                                                }

                                                File parentFile = cacheApk.getParentFile();
                                                if (parentFile.exists() || parentFile.mkdirs()) {

                                                    if (cacheApk.exists()) {
                                                        cacheApk.delete();
                                                    }
                                                }

                                                FileUtils.copyFile(origApk, cacheApk);
                                            }
                                        });
                                    }

                                    // From here on the system APK is the source for this install.
                                    sourceApk = origApk;
                                }
                            }
                        }
                    }
                }

                if (pkg != null && pkg.packageName != null) {

                    // The host package is never installed into itself; callers treat null as this
                    // case, and reset deletes the directory.
                    if (pkg.packageName.equals(AppContext.get().getHostPkg())) {
                        //not install host
                        return null;
                    }

                    // Native libraries and the dalvik cache live under the data directory of user
                    // 0; base.apk lives under the package app directory.
                    File libDir = VirtualPaths.getUserDataDir(0, pkg.packageName);
                    File baseApk = VirtualPaths.getAppDir(pkg.packageName);

                    if (packageSigns == null) {
                        packageSigns = (Map<String, String>) PluginSignStore.get(AppContext.engine().getContext()).getSignMap();
                    }

                    // needCopy is true only for packages in the signature map; those are always
                    // copied privately and must match the host signature.
                    boolean needCopy = packageSigns == null ? false : packageSigns.containsKey(pkg.packageName);

                    if (!init) {
                        // A package outside the map whose apkPath already lies inside its own app
                        // directory is treated as keepApk, so its files are not copied over
                        // themselves.
                        keepApk = needCopy || !apkPath.contains(baseApk.getPath()) ? keepApk : true;

                        if (needCopy && !SignatureChecker.matchesHost(apkPath)) {
                            // Packages in the signature map must be signed like the host,
                            // otherwise the install fails with this fixed message.
                            return ImportResult.failed("appbox\u63d2\u4ef6\u7b7e\u540d\u4e0e\u5bbf\u4e3b\u7b7e\u540d\u4e0d\u540c,\u4e0d\u8fdb\u884c\u5b89\u88c5");
                        }
                    }

                    ImportResult ret = new ImportResult();
                    ret.packageName = pkg.packageName;

                    PluginPackage originalPkg = PackageCache.get(pkg.packageName);
                    PackageSetting originalPlugin = null;
                    if (originalPkg != null) {
                        originalPlugin = (PackageSetting) originalPkg.extras;
                    }

                    // A cached package means this is an update, so it goes through the update
                    // checks and loses its policy registration and component state before
                    // reinstalling.
                    if (originalPkg != null) {

                        if (!init && !keepApk) {

                            // Flag 16 stops here with isUpdate set and success left unset, so
                            // nothing on disk or in the cache changes.
                            if ((flags & 16) != 0) {
                                ret.isUpdate = true;
                                return ret;
                            }

                            if (!shouldUpdate(originalPkg, pkg, flags)) {
                                return ImportResult.failed("Unable to update the Apk.");
                            }

                            ret.isUpdate = true;
                            if (!init) {
                                // A mode 2 update of a package outside the map is refused when its
                                // current private APK and the new APK have different signatures.
                                if (!needCopy && mode == 2) {
                                    originalPlugin = (PackageSetting) originalPkg.extras;
                                    String sourceDir = originalPlugin.apkPath;
                                    if (sourceDir != null && originalPlugin != null && sourceDir.contains(baseApk.getPath()) && !SignatureChecker.isSameSignature(sourceDir, apkPath)) {
                                        return ImportResult.failed("\u5185\u90e8\u63d2\u4ef6\u66f4\u65b0\u8fc7\u7a0b\u4e2d\u7b7e\u540d\u4e0d\u4e00\u81f4\uff0c\u4e0d\u80fd\u8fdb\u884c\u8986\u76d6\u66f4\u65b0");
                                    }
                                }
                            }
                        }

                        if (PluginPolicy.limitedPackages.contains(pkg.packageName)) {
                            this.pluginPolicy.unregister(pkg.packageName);
                        }

                        // The state -1 is passed for this package before it is reinstalled;
                        // isRunning passes the same value on removal.
                        ComponentStateManager.get().setState(pkg.packageName, -1);
                    }

                    // The lib directory must exist before native libraries are copied; failing to
                    // create it ends the install.
                    File libDirF = new File(libDir, "lib");
                    if (!libDirF.exists() && !libDirF.mkdirs()) {
                        return ImportResult.failed("Unable to create lib dir.");
                    }

                    File baseApkF = new File(baseApk, "base.apk");
                    File cacheDir = new File(libDir, "dalvik-cache");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    // keepBase holds only when flag 32 is set and the system has the package, so
                    // the system APK can be used in place.
                    boolean keepBase = (flags & 32) != 0 && AppContext.get().isOutsideInstalled(pkg.packageName) ? true : false;
                    if (!init && !keepApk) {

                        // An update wipes the old libraries, base.apk and dalvik cache and
                        // recreates the empty directories, so files from the old version cannot
                        // mix with the new ones.
                        if (ret.isUpdate) {
                            FileUtils.deleteRecursively(libDirF);

                            if (baseApkF.exists()) {
                                FileUtils.deleteRecursively(baseApkF);

                                if (baseApkF.exists()) {
                                    baseApkF.delete();
                                }
                            }

                            FileUtils.deleteRecursively(cacheDir);

                            if (!libDirF.exists() && !libDirF.mkdirs()) {
                                return ImportResult.failed("Unable to create lib dir.");
                            }

                            if (!cacheDir.exists()) {
                                cacheDir.mkdirs();
                            }
                        }

                        NativeLibCopier.copy(new File(apkPath), libDirF);

                        // The APK is copied into base.apk unless it may stay in place. The parsed
                        // package is rebound to the copy, so its paths point at base.apk.
                        if (needCopy || !keepBase) {

                            File pb = baseApkF.getParentFile();
                            if (pb.exists() || pb.mkdirs()) {
                                if (baseApkF.exists()) {
                                    baseApkF.delete();
                                }
                            }

                            FileUtils.copyFile(sourceApk, baseApkF);
                            if (pkg != null && pluginPkg != null) {
                                SystemPackageParser.bindApkPath(pkg, pluginPkg, baseApkF.getAbsolutePath());
                            }

                            sourceApk = baseApkF;
                        }
                    }

                    // A restore of an in-place package compares stored version preferences with
                    // the current APK. The stored values default to the parsed values, so a
                    // package with no stored record counts as unchanged.
                    if (init && !needCopy && keepBase) {
                        try {
                            int savedVersionCode = PrefsHelper.getIntValue(AppContext.engine().getContext(), "app_versionCode", pkg.packageName, pkg.versionCode);

                            String savedVersionName = PrefsHelper.getStringValue(AppContext.engine().getContext(), "app_versionName", pkg.packageName, pkg.versionName);

                            int savedAbiBit = PrefsHelper.getIntValue(AppContext.engine().getContext(), "app_apkBit", pkg.packageName, ((PackageSetting) pkg.extras).abiBit);

                            int appVersionCode;
                            String appVersionName;
                            int abiBit;
                            PackageInfo appPkg;

                            // Mode 1 compares the parsed APK, while mode 2 asks the system for its
                            // current package; any other mode yields zeros and null, which
                            // compares as changed unless the stored versionCode is also 0.
                            if (mode == 1) {

                                appVersionCode = pkg.versionCode;

                                appVersionName = pkg.versionName;

                                abiBit = ((PackageSetting) pkg.extras).abiBit;

                                appPkg = null;

                            } else if (mode == 2) {

                                appPkg = AppContext.get().getPackageManager().getPackageInfo(pkg.packageName, PackageManager.GET_CONFIGURATIONS);

                                appVersionCode = appPkg.versionCode;

                                appVersionName = appPkg.versionName;

                                abiBit = AbiChecker.is32Bit(appPkg.packageName, false) ? 32 : 64;
                            } else {
                                appVersionCode = 0;
                                appVersionName = null;
                                abiBit = 0;
                                appPkg = null;
                            }

                            boolean changed;

                            // Example: stored versionCode 5 and current 6 sets init to false so
                            // the install is broadcast, and marks the files for refresh.
                            if (appVersionCode == savedVersionCode) {

                                changed = !TextUtils.equals(savedVersionName, appVersionName);

                                if (abiBit != savedAbiBit) {
                                    changed = true;
                                }

                            } else {
                                // another version than the recorded one: announce the install afterwards
                                init = false;
                                changed = true;
                            }

                            // Unchanged mode 2 packages simply run from the system's current
                            // sourceDir.
                            if (!changed) {

                                if (mode == 2) {
                                    if (appPkg != null) {

                                        sourceApk = new File(appPkg.applicationInfo.sourceDir);
                                    }
                                }

                            } else {

                                // On a change, the "model" preference is set false and the app
                                // list notified before the files are rebuilt.
                                PrefsHelper.putValue(AppContext.engine().getContext(), "model", "Model", Boolean.valueOf(false));

                                if (AppListNotifier.get() != null) {
                                    AppListNotifier.get().notifyChanged();
                                }
                                if (mode == 2) {


                                    if (appPkg != null) {

                                        String cpath = apkPath;
                                        if (cpath != null) {
                                            // Switches to the system APK only when the current
                                            // source is the private copy and both carry the same
                                            // signature, then reparses so pkg describes the system
                                            // APK.
                                            if (cpath.contains(baseApk.getPath())) {
                                                if (SignatureChecker.isSameSignature(cpath, appPkg.applicationInfo.sourceDir)) {
                                                    sourceApk = new File(appPkg.applicationInfo.sourceDir);
                                                    try {

                                                        pkg = PluginPackageParser.parse(sourceApk);
                                                        SystemPackageParser.parse(sourceApk);

                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Rebuilds the libraries and cache from the chosen source.
                                // base.apk is deleted only when it is not itself the source, and
                                // mode 2 copies the source back into it.
                                FileUtils.deleteRecursively(libDirF);
                                if (baseApkF.exists() && !baseApkF.getAbsolutePath().equals(sourceApk.getAbsolutePath())) {
                                    FileUtils.deleteRecursively(baseApkF);

                                    if (baseApkF.exists()) {
                                        FileUtils.deleteRecursively(baseApkF);
                                    }
                                }
                                FileUtils.deleteRecursively(cacheDir);
                                if (!libDirF.exists() && !libDirF.mkdirs()) {
                                    return ImportResult.failed("Unable to create lib dir.");
                                }
                                if (!cacheDir.exists()) {
                                    cacheDir.mkdirs();
                                }
                                NativeLibCopier.copy(sourceApk, libDirF);
                                if (mode == 2 && !baseApkF.getAbsolutePath().equals(sourceApk.getAbsolutePath())) {
                                    FileUtils.copyFile(sourceApk, baseApkF);
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // no longer installed on the system: leave the current files as they are
                        }
                    }

                    // A fresh install has no cached setting, so a new one is created; an update
                    // reuses and overwrites the cached setting.
                    if (originalPlugin == null) {
                        originalPlugin = new PackageSetting();
                    }

                    // With the oat layout, an APK under the system app directory whose base.odex
                    // is present but unreadable is copied privately and the copy is recorded.
                    // Otherwise the recorded path is the existing base.apk or the source itself.
                    if (SystemCompat.hasOatLayout()) {

                        if (apkPath.startsWith("/data/app/")) {
                            if (sourceApk.exists()) {

                                File sourceDir = new File(sourceApk.getParentFile(), "oat");
                                sourceDir = new File(sourceDir, "arm");

                                boolean copyFile = false;

                                File sourceFile = new File(sourceDir, "base.odex");
                                if (sourceFile.exists() && !sourceFile.canRead()) {
                                    copyFile = true;
                                }

                                if (copyFile) {
                                    File cacheApk = new File(VirtualPaths.getAppDir(pkg.packageName), "base.apk");
                                    if (cacheApk.exists()) {
                                        cacheApk.delete();
                                    }

                                    if (!cacheApk.exists()) {
                                        FileUtils.copyFile(sourceApk, cacheApk);
                                        originalPlugin.apkPath = cacheApk.getAbsolutePath();
                                    } else {
                                        originalPlugin.apkPath = cacheApk.getAbsolutePath();
                                    }
                                } else {
                                    originalPlugin.apkPath = sourceApk.getPath();
                                }
                            } else {
                                originalPlugin.apkPath = sourceApk.getPath();
                            }
                        } else {
                            if (baseApkF.exists()) {
                                originalPlugin.apkPath = baseApkF.getAbsolutePath();
                            } else {
                                originalPlugin.apkPath = sourceApk.getPath();
                            }
                        }
                    } else {
                        originalPlugin.apkPath = sourceApk.getPath();
                    }

                    originalPlugin.installMode = mode;
                    originalPlugin.abiBit = AbiChecker.is32Bit(pkg.packageName, false) ? 32 : 64;

                    // Update type 2 adds the package to the set for its new width; for an update
                    // it is also removed from the other set, so it sits in only one.
                    updateAbiSet(originalPlugin.abiBit, pkg.packageName, 2);

                    if (originalPlugin.abiBit == 32) {
                        if (originalPkg != null) {
                            updateAbiSet(64, pkg.packageName, 1);
                        }
                    } else if (originalPlugin.abiBit == 64) {
                        if (originalPkg != null) {
                            updateAbiSet(32, pkg.packageName, 1);
                        }
                    }

                    // Any recorded path outside the package's own app directory means the package
                    // runs from the system APK, which dependSystem and later checks rely on.
                    boolean hidden = !originalPlugin.apkPath.contains(baseApk.getPath());
                    originalPlugin.dependSystem = hidden;
                    originalPlugin.libPath = libDirF.getPath();
                    originalPlugin.dalvikCachePath = cacheDir.getPath();
                    originalPlugin.packageName = pkg.packageName;
                    // App ids are resolved from the parsed package by the signature helper and
                    // reduced by VUserHandle.getAppId.
                    originalPlugin.appId = VUserHandle.getAppId(this.signatureHelper.resolveAppId(pkg));
                    originalPlugin.secondaryId = VUserHandle.getAppId(this.signatureHelper.resolveSecondaryId(pkg));
                    apkBitMap.put(pkg.packageName, VUserHandle.getAppId(this.signatureHelper.resolveSecondaryId(pkg)));

                    if (ret.isUpdate) {
                        originalPlugin.lastUpdateTime = lastUpdateTime;
                    } else {
                        // A fresh install starts with equal first-install and update times and is
                        // marked installed only for user 0; the other users get the setting
                        // uninstalled.
                        originalPlugin.lastUpdateTime = originalPlugin.firstInstallTime = lastUpdateTime;

                        for (int userId : VUserManager.get().getUserIds()) {

                            boolean installed = userId == 0;

                            originalPlugin.setUserState(userId, false, false, installed);
                        }
                    }

                    // The old entry is removed before the new one is put, and list listeners are
                    // notified on both paths.
                    if (originalPkg != null) {

                        PackageCache.remove(pkg.packageName);
                        if (AppListNotifier.get() != null) {
                            AppListNotifier.get().notifyChanged();
                        }

                    } else if (AppListNotifier.get() != null) {
                        AppListNotifier.get().notifyChanged();
                    }

                    PackageCache.put(pkg, originalPlugin);

                    // Packages running from a private copy get shared library files: on API 28 and
                    // later they are copied from the host's application info, earlier they are
                    // taken from the package's own usesLibraries.
                    if (!hidden && pkg.usesLibraries != null && pkg.usesLibraries.size() > 0) {
                        if (Build.VERSION.SDK_INT >= 28) {
                            try {
                                ApplicationInfo appInfo = AppContext.get().getPackageManager().getApplicationInfo(AppContext.get().getHostPkg(), PackageManager.GET_SHARED_LIBRARY_FILES);
                                if (appInfo != null) {
                                    originalPlugin.sharedLibraryFiles = appInfo.sharedLibraryFiles;
                                }

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            pkg.applicationInfo.sharedLibraryFiles = pkg.usesLibraries.toArray(new String[pkg.usesLibraries.size()]);
                            originalPlugin.sharedLibraryFiles = pkg.applicationInfo.sharedLibraryFiles;
                        }
                    }

                    // Fills the package's ApplicationInfo from the setting for the calling user,
                    // after the paths and ids above are set.
                    AppInfoFixer.fix(originalPlugin, pkg.applicationInfo, VUserHandle.myUserId());

                    // A limited package whose registration is refused is unregistered and removed
                    // from the cache again, and fails with this fixed message; its prefs are not
                    // written and nothing is broadcast.
                    if (PluginPolicy.limitedPackages.contains(pkg.packageName) &&
                            !this.pluginPolicy.register(pkg.packageName)) {
                        this.pluginPolicy.unregister(pkg.packageName);
                        PackageCache.remove(pkg.packageName);
                        ret.success = false;
                        ret.message = "\u7531\u4e8e\u7cfb\u7edf\u6ce8\u518c\u5e7f\u64ad\u6570\u91cf\u9650\u5236\uff0c\u5206\u8eab\u5e94\u7528\u5b89\u88c5\u5931\u8d25\u3002\u8bf7\u624b\u52a8\u6740\u6389Z\u5206\u8eab\u8fdb\u7a0b\u540e\uff0c\u518d\u6b21\u5c1d\u8bd5\u3002";

                        return ret;
                    }

                    // These three preferences are what the restore branch above compares against
                    // on the next reset.
                    PrefsHelper.putValue(AppContext.engine().getContext(), "app_versionCode", pkg.packageName, Integer.valueOf(pkg.versionCode));
                    PrefsHelper.putValue(AppContext.engine().getContext(), "app_versionName", pkg.packageName, pkg.versionName);
                    PrefsHelper.putValue(AppContext.engine().getContext(), "app_apkBit", pkg.packageName, Integer.valueOf(((PackageSetting) pkg.extras).abiBit));

                    // Restores stay silent, unless a version change above cleared init.
                    if (!init) {
                        broadcastInstall(originalPlugin, ret.isUpdate, keepApk);
                    }

                    ret.success = true;
                    // Persists the parsed package for installPackage's later load, then saves all
                    // settings.
                    PluginPackageParser.save(pkg);
                    this.cacheManager.save();

                    // A mode 2 package running from the system APK also keeps a private base.apk.
                    // An existing copy of equal length is accepted as current; any other copy is
                    // deleted and rewritten later on the main handler.
                    if (hidden && mode == 2) {
                        if (baseApkF.exists()) {
                            if (baseApkF.length() == sourceApk.length()) {
                                return ret;
                            }
                            baseApkF.delete();
                        }
                        final File copySource = sourceApk;
                        MainHandler.get().post(new Runnable() {
                            @Override
                            public void run() {

                                if (baseApkF.exists()) {
                                    return;
                                }

                                File parentFile = baseApkF.getParentFile();
                                if (parentFile.exists() || parentFile.mkdirs()) {

                                    if (baseApkF.exists()) {
                                        baseApkF.delete();
                                    }
                                }

                                FileUtils.copyFile(copySource, baseApkF);
                            }
                        });
                    }

                    return ret;
                } else {

                    // A restore deletes an APK it cannot parse, so the next reset does not try it
                    // again.
                    if (init && sourceApk.exists()) {
                        sourceApk.delete();
                    }

                    return ImportResult.failed("Unable to parse the package.");
                }
            } else {
                return ImportResult.failed("APK File is not exist.");
            }
        }
    }

    /**
     * Decides whether an existing package may be replaced. Flag 8 accepts an equal or higher new
     * versionCode, and flag 2 refuses otherwise; every remaining case, including flag 4, accepts.
     * Example: flags 10 with old version 5 and new 3 returns false, while flags 36 returns true.
     */
    private boolean shouldUpdate(PluginPackage originalPkg, PluginPackage pkg, int flags) {

        if ((flags & 8) != 0 && originalPkg.versionCode <= pkg.versionCode) {
            return true;
        }
        if ((flags & 2) != 0) {
            return false;
        }
        if ((flags & 4) != 0) {
            return true;
        }
        return true;
    }


    /**
     * Despite its name, this uninstalls the package: policy, component state, cache entry and ABI
     * set entry go, and settings are saved. Flag 1 also deletes user data on the main handler. It
     * returns true only when the package was installed.
     */
    @Override
    public boolean isRunning(final String pkgName, final int flag) {

        // The lock on the cache map keeps a concurrent lookup from seeing a half-removed package.
        synchronized (PackageCache.packages) {

            AppInfo appObj = getAppInfo(pkgName);

            if (null != appObj) {
                try {

                    this.pluginPolicy.unregister(pkgName);

                    ComponentStateManager.get().setState(pkgName, -1);

                    PackageCache.remove(pkgName);

                    updateAbiSet(appObj.abiBit, pkgName, 1);

                    this.cacheManager.save();

                    MainHandler.get().post(new Runnable() {
                        @Override
                        public void run() {

                            for (int userId : VUserManager.get().getUserIds()) {

                                if (flag == 1) {

                                    FileUtils.deleteRecursively(VirtualPaths.getUserDataDir(userId, pkgName));
                                    FileUtils.deleteRecursively(VirtualPaths.getPackageDataDir(pkgName));
                                    FileUtils.deleteRecursively(VirtualPaths.getPackageCacheDir(pkgName));
                                }
                            }
                        }
                    });
                } catch (Exception e) {

                } finally {

                    // Runs in finally, so listeners, broadcasts and preference cleanup happen even
                    // when a removal step throws.
                    broadcastRemove(appObj);

                    PrefsHelper.removePref(AppContext.engine().getContext(), "app_versionCode", pkgName);
                    PrefsHelper.removePref(AppContext.engine().getContext(), "app_versionName", pkgName);
                    PrefsHelper.removePref(AppContext.engine().getContext(), "app_apkBit", pkgName);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public List<AppInfo> getAllAppInfo() {

        // The list is presized to the package count and filled from each cached package's setting.
        List<AppInfo> applications = new ArrayList<>(getVersion());

        for (PluginPackage pi : PackageCache.packages.values()) {
            PackageSetting info = (PackageSetting) pi.extras;

            applications.add(info.toAppInfo());
        }

        return applications;
    }

    @Override
    public int getVersion() {
        return PackageCache.packages.size();
    }


    /**
     * True only for a package present in PackageCache; null and "android" always give false.
     */
    @Override
    public boolean isHidden(String packageName) {
        return packageName != null && !"android".equals(packageName) ? PackageCache.packages.get(packageName) != null : false;
    }


    /**
     * Notifies binder listeners, then sends an added or replaced broadcast to each virtual user
     * with that user's uid for the package, then tells the observer manager. Updates and keepApk
     * installs count as replaced.
     */
    private void broadcastInstall(PackageSetting pkgInfo, boolean update, boolean keepApk) {

        int N = this.callbacks.beginBroadcast();

        // Listeners are walked from the highest index down; a listener that throws RemoteException
        // is skipped, and finishBroadcast is always reached.
        while (N-- > 0) {
            try {
                this.callbacks.getBroadcastItem(N).onInstalled(pkgInfo.packageName);
            } catch (RemoteException e) {
            }
        }

        this.callbacks.finishBroadcast();

        Intent intent;

        if (keepApk || update) {
            intent = new Intent("rpa.android.intent.action.PACKAGE_REPLACED");
        } else {
            intent = new Intent("rpa.android.intent.action.PACKAGE_ADDED");
        }

        intent.setData(Uri.fromParts("package", pkgInfo.packageName, null));

        for (int userId : VUserManager.get().getUserIds()) {

            Intent newIntent = new Intent(intent);

            // Example: each virtual user gets its own uid built from its user id and the package
            // appId, so a package installed with two users sends two broadcasts.
            int uid = VUserHandle.getUid(userId, pkgInfo.appId);

            newIntent.putExtra("android.intent.extra.UID", uid);

            if ("rpa.android.intent.action.PACKAGE_REPLACED".equals(newIntent.getAction())) {
                Analytics.get().track("loadDex", pkgInfo.packageName, 0);
            }

            AppContext.get().getContext().sendBroadcast(newIntent);
        }

        if (PackageObserverManager.get() != null) {
            PackageObserverManager.get().onPackagesChanged(null);
        }
    }

    /**
     * Mirror of broadcastInstall for removal: listeners, then one removed broadcast per virtual
     * user with that user's uid, then the observer manager.
     */
    private void broadcastRemove(AppInfo appObj) {

        int N = this.callbacks.beginBroadcast();

        while (N-- > 0) {

            try {
                this.callbacks.getBroadcastItem(N).onUninstalled(appObj.packageName);
            } catch (RemoteException e) {
            }
        }

        this.callbacks.finishBroadcast();

        Intent intent = new Intent("rpa.android.intent.action.PACKAGE_REMOVED");
        intent.setData(Uri.fromParts("package", appObj.packageName, null));

        for (int userId : VUserManager.get().getUserIds()) {

            Intent newIntent = new Intent(intent);

            int uid = VUserHandle.getUid(userId, appObj.appId);

            newIntent.putExtra("android.intent.extra.UID", uid);

            AppContext.get().getContext().sendBroadcast(newIntent);
        }

        if (PackageObserverManager.get() != null) {
            PackageObserverManager.get().onPackagesChanged(null);
        }
    }


    /**
     * Errors from registration are swallowed, so a failing listener simply receives no callbacks.
     */
    @Override
    public void registerListener(AppObserver observer) {

        try {
            this.callbacks.register(observer);
        } catch (Throwable e) {
        }
    }

    @Override
    public void unregisterListener(AppObserver observer) {

        try {
            this.callbacks.unregister(observer);
        } catch (Throwable e) {
        }
    }


    /**
     * Builds a fresh AppInfo from the cached setting, or null for a null or unknown name, while
     * holding the PackageCache class monitor.
     */
    @Override
    public AppInfo getAppInfo(String packageName) {
        synchronized (PackageCache.class) {

            if (packageName != null) {
                PackageSetting pkgInfo = PackageCache.getSetting(packageName);

                if (pkgInfo != null) {
                    return pkgInfo.toAppInfo();
                }
            }

            return null;
        }
    }


    /**
     * Returns whatever the policy's register call reports for the package, and performs that
     * registration as a side effect.
     */
    @Override
    public boolean isHiddenPackage(String packageName) {
        return this.pluginPolicy.register(packageName);
    }

    /**
     * Returns the package's appId, or -1 when it is not installed.
     */
    public int getUid(String pluginPackageName) {
        AppInfo appObj = this.getAppInfo(pluginPackageName);
        return appObj != null ? appObj.appId : -1;
    }

    /**
     * Clears the package through AppCleaner and then reinstalls it. The system APK is used with
     * flags 36 when the system has the package; otherwise the private base.apk with flag 32. False
     * means the package was unknown, had no setting, or could not be reinstalled.
     */
    @Override
    public boolean removeApp(String packageName) {

        PluginPackage pi = PackageCache.get(packageName);

        if (pi == null) {
            return false;
        } else {

            // The core service is started before cleaning so that reinstall and the processes it
            // touches have their service running.
            CoreService.ensureStarted();

            PackageSetting pkgInfo = (PackageSetting) pi.extras;

            if (pkgInfo == null) {
                return false;
            } else {
                new AppCleaner().clean(packageName);

                File baseApk = VirtualPaths.getAppDir(packageName);

                File baseApkF = new File(baseApk, "base.apk");

                try {

                    PackageInfo appPkg = AppContext.get().getPackageManager().getPackageInfo(packageName, 0);

                    if (appPkg != null) {
                        try {

                            ApplicationInfo appInfo = AppContext.get().getPackageManager().getApplicationInfo(pi.packageName, 0);
                            if (appInfo != null) {
                                ImportResult retObj = getVirtualInfo(appPkg.applicationInfo.publicSourceDir, 36, pkgInfo.installMode);
                                return retObj.success;
                            } else {
                                return false;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        if (baseApkF.exists()) {
                            return AppContext.engine().installPackage(baseApkF.getPath(), 32, pkgInfo.installMode).success;
                        }

                        return false;
                    }
                } catch (PackageManager.NameNotFoundException e) {

                    e.printStackTrace();
                    if (baseApkF.exists()) {
                        return AppContext.engine().installPackage(baseApkF.getPath(), 32, pkgInfo.installMode).success;
                    }

                    return false;
                }
            }
        }
    }

    /**
     * Deletes the package list, settings and uid list files so the next load starts from an empty
     * store.
     */
    void deleteCacheFiles() {
        VirtualPaths.getPackageListFile().delete();
        VirtualPaths.getSettingsFile().delete();
        VirtualPaths.getUidListFile().delete();
    }

    /**
     * Saves all current settings through the settings store.
     */
    public void sync() {
        this.cacheManager.save();
    }

    /**
     * Keeps the stored 32-bit and 64-bit package sets. updateType 1 removes the name and 2 adds
     * it; other types write the set back unchanged, and widths other than 32 or 64 are ignored.
     */
    public void updateAbiSet(int abi, String packgname, int updateType) {

        if (abi == 32) {
            Set<String> appsAbi32 = PrefsHelper.getStringSetValue(AppContext.get().getContext(), PrefKeys.AppVersionKeys.appVersionInfoKey, PrefKeys.AppVersionKeys.appVersion32Key, new HashSet<>());

            // The stored set is copied, changed, and written back as a whole.
            Set<String> abiInfos32 = new HashSet<>(appsAbi32);

            if (updateType == 1) {
                if (abiInfos32.contains(packgname)) {
                    abiInfos32.remove(packgname);
                }
            } else if (updateType == 2) {
                abiInfos32.add(packgname);
            }

            PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.AppVersionKeys.appVersionInfoKey, PrefKeys.AppVersionKeys.appVersion32Key, abiInfos32);
        } else if (abi == 64) {

            Set<String> appsAbi64 = PrefsHelper.getStringSetValue(AppContext.get().getContext(), PrefKeys.AppVersionKeys.appVersionInfoKey, PrefKeys.AppVersionKeys.appVersion64Key, new HashSet<>());
            Set<String> abiInfos64 = new HashSet<>(appsAbi64);

            if (updateType == 1) {
                if (abiInfos64.contains(packgname)) {
                    abiInfos64.remove(packgname);
                }
            } else if (updateType == 2) {
                abiInfos64.add(packgname);
            }

            PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.AppVersionKeys.appVersionInfoKey, PrefKeys.AppVersionKeys.appVersion64Key, abiInfos64);
        }
    }
}

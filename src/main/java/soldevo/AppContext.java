package soldevo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.util.List;

import soldevo.engine.VirtualEngine;

/**
 * The app's handle on its context and on the virtual-app engine. The app side (context, host
 * package, package manager, process kind) is answered here; the engine side (start-up, packages in
 * the space, running and stopping them) is handed on to the engine.
 */
public class AppContext {

    /** startup calls the callback of each kind of process that this process is. */
    public interface HostCallback {
        void onMainProcess();

        void onVirtualProcess();

        void onServerProcess();

        void onOtherProcess();
    }

    private static final AppContext instance = new AppContext();

    private Context context;
    private boolean lockEnabled = true;

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static AppContext current() {
        return instance;
    }

    public static AppContext engine() {
        return instance;
    }

    public static AppContext getApp() {
        return instance;
    }

    public static AppContext getCore() {
        return instance;
    }

    public static AppContext getCurrent() {
        return instance;
    }

    public static AppContext getDefault() {
        return instance;
    }

    public static AppContext getInstaller() {
        return instance;
    }

    public static AppContext getVirtualCore() {
        return instance;
    }

    public static AppContext getAppManager() {
        return instance;
    }

    /** The framework's ActivityThread of this process. */
    public static Object getMainThread() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public void init(Context app) {
        context = app;
        VirtualEngine.get().init(context);
        VirtualEngine.get().setWindowHidden(Analytics.getInstance().getWindowHideMode() == 0);
    }

    public void startup(Context base, final HostCallback callback) {
        VirtualEngine.get().startup(new VirtualEngine.ProcessSetup() {
            @Override
            public void onServerProcess() {
                callback.onServerProcess();
            }

            @Override
            public void onMainProcess() {
                callback.onMainProcess();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Context getUser() {
        return context;
    }

    public String getHostPackageName() {
        return context.getPackageName();
    }

    public String getHostPkg() {
        return getHostPackageName();
    }

    public String getPackageName() {
        return getHostPackageName();
    }

    /** The package of the app this process runs: the host itself outside a virtual process. */
    public String getCurrentPackageName() {
        return getHostPackageName();
    }

    public String getCurrentPackage() {
        return getCurrentPackageName();
    }

    public String getData() {
        return getCurrentPackageName();
    }

    public String getUserInfo() {
        return getCurrentPackageName();
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public PackageManager getHostPackageManager() {
        return context.getPackageManager();
    }

    public Activity getCurrentActivity() {
        return ContextHolder.getActivity();
    }

    public ComponentDelegate getComponentDelegate() {
        return VirtualEngine.get().getComponentDelegate();
    }

    public ActivityObserver getActivityObserver() {
        return VirtualEngine.get().getActivityObserver();
    }

    public boolean isMainProcess() {
        return VirtualEngine.get().isStarted() || context.getPackageName().equals(context.getApplicationInfo().processName);
    }

    public boolean isServerProcess() {
        return VirtualEngine.get().isStarted();
    }

    /** True in a process that runs an app of the space; the engine runs none here. */
    public boolean isAppProcess() {
        return false;
    }

    /** Whether the package is installed on the device itself, outside the space. */
    public boolean isOutsideInstalled(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAppInstalled(String pkg) {
        return VirtualEngine.get().isInstalled(pkg);
    }

    public boolean isAppCloned(String pkg) {
        return isAppInstalled(pkg);
    }

    public boolean isImported(String pkg) {
        return isAppInstalled(pkg);
    }

    /** The apps in the space. */
    public List<String> getInstalledPackages() {
        return VirtualEngine.get().getInstalledPackages();
    }

    public List<String> get32BitPackages() {
        return VirtualEngine.get().getPackagesOfAbi(32);
    }

    public List<String> get64BitPackages() {
        return VirtualEngine.get().getPackagesOfAbi(64);
    }

    /** Imports the APK into the space; type 2 keeps the space's own copy of it. */
    public ImportResult installPackage(String apkPath, int flags, int type) {
        PluginInstaller.init();
        ImportResult result = PluginInstaller.getInstance().getVirtualInfo(apkPath, flags, type);
        if (result != null && result.success) {
            VirtualEngine.get().install(apkPath, flags, type);
        }
        return result;
    }

    public ImportResult installApk(String apkPath, int flags, int type) {
        return installPackage(apkPath, flags, type);
    }

    public boolean uninstall(String pkg) {
        PluginInstaller.init();
        boolean removed = PluginInstaller.getInstance().isRunning(pkg, 1);
        VirtualEngine.get().uninstall(pkg);
        return removed;
    }

    /** Repairs a clone by installing it again. */
    public boolean fixApp(String pkg) throws RemoteException {
        return VirtualEngine.get().reinstall(pkg);
    }

    public List<String> getPendingUpdatePackages() {
        return VirtualEngine.get().getOutdatedPackages();
    }

    public boolean updatePackage(String pkg) {
        return VirtualEngine.get().reinstall(pkg);
    }

    /** Operation 2 removes the package from the space. */
    public void runPackageOp(String pkg, int op) {
        if (op == 2) {
            uninstall(pkg);
        }
    }

    public boolean isAppRunning(String pkg, int userId) {
        return VirtualEngine.get().isRunning(pkg);
    }

    public void stopApp(String pkg, int userId) {
        VirtualEngine.get().stop(pkg);
    }

    public void stopPackage(String pkg, int userId) {
        stopApp(pkg, userId);
    }

    public void keepAlive() {
        VirtualEngine.get().keepAlive();
    }

    public void updatePluginState(boolean connected) {
        VirtualEngine.get().setPluginConnected(connected);
    }

    public boolean shouldRunGc() {
        return VirtualEngine.get().isLowOnMemory();
    }

    /** Forgets the signed-in user (the server ended the session). */
    public void clearUserData() {
        UserManager.getInstance().clearUser();
    }

    /** Whether the host's own lock prompt is armed; a verified password turns it off. */
    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean enabled) {
        lockEnabled = enabled;
    }

    public void setLocked(boolean locked) {
        setLockEnabled(locked);
    }
}

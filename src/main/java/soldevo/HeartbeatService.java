package soldevo;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeartbeatService extends VirtualLockManager.Stub {

    private static volatile HeartbeatService instance;
    private ArrayMap<String, Integer> lockMap = new ArrayMap<>();
    private static int lockState = -1;
    private static int cachedLockFlag = -1;
    // password seen before the lock state was last reloaded
    private String previousPassword;
    private boolean flag;

    public static HeartbeatService getInstance() {
        if (null == instance) {
            synchronized (HeartbeatService.class) {
                if (null == instance) {
                    instance = new HeartbeatService();
                    ServiceMessenger.getInstance().registerScreenReceiver();
                    Map<String, ?> map = PrefsHelper.getAllValues(AppContext.current().getContext(), "lock");
                    for (String key : map.keySet()) {
                        PrefsHelper.putValue(AppContext.current().getContext(), "isLock", key, 1);
                    }
                }
            }
        }
        return instance;
    }


    private static void loadLockState(String pkg) {
        cachedLockFlag = PrefsHelper.getIntValue(AppContext.current().getContext(), "lock", pkg, -1);
        virtualPassword = PrefsHelper.getStringValue(AppContext.current().getContext(), "virtuallock", "pwd", null);
    }

    @Override
    public boolean isAppLocked(String pkg) throws RemoteException {
        try {
            previousPassword = getLockInfo();
            loadLockState(pkg);
            if (isAppHidden(pkg)) {
                if (lockState == -1) {
                    lockState = 1;
                } else if (lockState == 0) {
                    String p = getLockInfo();
                    boolean eq = TextUtils.equals(previousPassword, p);
                    if (!eq) {
                        lockState = 1;
                    }
                }
            } else {
                lockState = -1;
            }
        } catch (Exception e) {
            lockState = 0;
        }
        return lockState == 1;
    }

    @Override
    public boolean isAppHidden(String pkg) {
        // 未登录
        if (!UserManager.getInstance().isLoggedIn()) return false;

        loadLockState(pkg);
        if (cachedLockFlag == 0 || TextUtils.isEmpty(getLockInfo())) {
            return false;
        }

        return cachedLockFlag == 1;
    }

    private static String virtualPassword;

    @Override
    public String getLockInfo() {
        return virtualPassword;
    }

    @Override
    public boolean isAppWhitelisted(String pkg) throws RemoteException {
        return PrefsHelper.getIntValue(AppContext.current().getContext(), "isLock", pkg, 1) == 1;
    }

    @Override
    public void setAppLocked(String pkg, boolean b) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "isLock", pkg, b ? 0 : 1);
        lockState = b ? 0 : 1;
    }

    private boolean firstTime = true;
    @Override
    public void unlockApp(String password) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "pwd", password);
        virtualPassword = password;
    }

    @Override
    public void setLockMode(String pkg, int type) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "lock", pkg, type);
        Analytics.getInstance().onEvent("qaz", type == 1 ? 0 : 1, PackageNames.getDisplayName(pkg), null);

    }

    @Override
    public void setGlobalLock(boolean b) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "isFirst", b);
    }

    @Override
    public boolean isLockEnabled() throws RemoteException {
        return PrefsHelper.getBooleanValue(AppContext.current().getContext(), "virtuallock", "isFirst", true);
    }

    @Override
    public void lockApp(String key) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "question", key);
    }

    @Override
    public String getPassword() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.current().getContext(), "virtuallock", "question", null);
    }

    // 保存密保答案
    @Override
    public void unhideApp(String answer) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "answer", answer);
    }

    @Override
    public String getLockStatus() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.current().getContext(), "virtuallock", "answer", null);
    }

    @Override
    public void clearAllLocks() throws RemoteException {
        Map<String, ?> map = PrefsHelper.getAllValues(AppContext.current().getContext(), "lock");
        for (String key : map.keySet()) {
            PrefsHelper.putValue(AppContext.current().getContext(), "lock", key, 0);
            PrefsHelper.putValue(AppContext.current().getContext(), "isLock", key, 0);
        }

        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "isFirst", true);

        PrefsHelper.removePref(AppContext.current().getContext(), "virtuallock", "question");
        PrefsHelper.removePref(AppContext.current().getContext(), "virtuallock", "answer");
        PrefsHelper.removePref(AppContext.current().getContext(), "virtuallock", "pwd");
        virtualPassword = null;
        cachedLockFlag = -1;
        lockState = -1;
    }

    @Override
    public void setScreenLock(boolean b) throws RemoteException {
        if (b)
            LockCommandSender.getInstance().send("lock");
        else LockCommandSender.getInstance().send("unlock");
    }

    @Override
    public void setAutoLock(boolean b) throws RemoteException {
        List<String> pkgList = new ArrayList<>();
        Map<String, ?> map = PrefsHelper.getAllValues(AppContext.current().getContext(), "lock");
        for (String key : map.keySet()) {
            if (isAppHidden(key))
                pkgList.add(key);
        }
        if (pkgList.size() > 0) {

            if (b) {
                LockCommandSender.getInstance().sendPackages("lock", pkgList);
            } else {
                LockCommandSender.getInstance().sendPackages("unlock", pkgList);
            }
        }
    }

    @Override
    public void setAppHidden(String pkg, boolean b) throws RemoteException {
        List<String> pkgList = new ArrayList<>();
        pkgList.add(pkg);

        if (b) {
            LockCommandSender.getInstance().sendPackages("lock", pkgList);
        } else {
            LockCommandSender.getInstance().sendPackages("unlock", pkgList);
        }
    }

    @Override
    public void restoreDefaults() {
        Map<String, ?> map = PrefsHelper.getAllValues(AppContext.current().getContext(), "lock");
        for (String key : map.keySet())
            PrefsHelper.putValue(AppContext.current().getContext(), "isLock", key, 1);
    }

    @Override
    public void hideApp(String pkg) throws RemoteException {
        PrefsHelper.removePref(AppContext.current().getContext(), "lock", pkg);
        PrefsHelper.removePref(AppContext.current().getContext(), "isLock", pkg);
    }

    @Override
    public void lockNow() throws RemoteException {
        PrefsHelper.removePref(AppContext.current().getContext(), "virtuallock", "pwd");
        virtualPassword = null;
        cachedLockFlag = -1;
        lockState = -1;
    }
}

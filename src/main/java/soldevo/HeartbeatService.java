/*
 * Binder implementation of the lock manager that keeps app-lock settings in three preference
 * files. "lock" holds each package's lock mode, "isLock" holds whether each package still needs
 * verification, and "virtuallock" holds the password, security question, answer and first-setup
 * flag. The static fields cache the last package's mode, the password and a shared lockState,
 * which isAppLocked and isLockOn reload from preferences on each query. Creating the singleton
 * also registers the screen receiver and marks every known package as needing verification.
 */
package soldevo;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeartbeatService extends VirtualLockManager.Stub {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HeartbeatService instance;
    private ArrayMap<String, Integer> lockMap = new ArrayMap<>();
    /**
     * Shared by every package: -1 means no lock applies, 1 means the lock must show, and 0 means
     * setVerified(true) passed. It holds the result for whichever package was queried last.
     */
    private static int lockState = -1;
    /**
     * The "lock" preference value for the last package loaded: 1 on, 0 off, -1 when the package
     * has no entry.
     */
    private static int cachedLockFlag = -1;
    // password seen before the lock state was last reloaded
    private String previousPassword;
    private boolean flag;

    /**
     * On first creation every package listed in "lock" gets isLock set to 1, so each one asks for
     * verification again after the service starts.
     */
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


    /**
     * Both isAppLocked and isLockOn call this, so each query sees the current preferences rather
     * than values cached earlier.
     */
    private static void loadLockState(String pkg) {
        cachedLockFlag = PrefsHelper.getIntValue(AppContext.current().getContext(), "lock", pkg, -1);
        virtualPassword = PrefsHelper.getStringValue(AppContext.current().getContext(), "virtuallock", "pwd", null);
    }

    @Override
    public boolean isAppLocked(String pkg) throws RemoteException {
        try {
            // Captured before the reload because getPassword returns the static field that
            // loadLockState then overwrites. For example, with lockState 0 and the stored password
            // changed from "a" to "b", previousPassword is "a" and the later getPassword gives
            // "b", so the app is locked again.
            previousPassword = getPassword();
            loadLockState(pkg);
            if (isLockOn(pkg)) {
                // The first lock query after state -1 moves to 1, and a state of 1 stays 1 until
                // setVerified or a reset.
                if (lockState == -1) {
                    lockState = 1;
                } else if (lockState == 0) {
                    String p = getPassword();
                    boolean eq = TextUtils.equals(previousPassword, p);
                    if (!eq) {
                        lockState = 1;
                    }
                }
            } else {
                lockState = -1;
            }
        } catch (Exception e) {
            // Any exception leaves the state at 0, so the app is reported unlocked.
            lockState = 0;
        }
        return lockState == 1;
    }

    @Override
    public boolean isLockOn(String pkg) {
        // 未登录
        if (!UserManager.getInstance().isLoggedIn()) return false;

        loadLockState(pkg);
        if (cachedLockFlag == 0 || TextUtils.isEmpty(getPassword())) {
            return false;
        }

        return cachedLockFlag == 1;
    }

    private static String virtualPassword;

    @Override
    public String getPassword() {
        return virtualPassword;
    }

    @Override
    public boolean needsVerify(String pkg) throws RemoteException {
        // Defaults to 1, so a package never verified still needs verification.
        return PrefsHelper.getIntValue(AppContext.current().getContext(), "isLock", pkg, 1) == 1;
    }

    @Override
    public void setVerified(String pkg, boolean verified) throws RemoteException {
        // Writing 0 and setting lockState to 0 make the next isAppLocked return false, as long as
        // the password is unchanged.
        PrefsHelper.putValue(AppContext.current().getContext(), "isLock", pkg, verified ? 0 : 1);
        lockState = verified ? 0 : 1;
    }

    private boolean firstTime = true;
    @Override
    public void savePassword(String password) throws RemoteException {
        // The static field is updated together with the preference, so getPassword sees the new
        // value before the next reload.
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "pwd", password);
        virtualPassword = password;
    }

    @Override
    public void setLockMode(String pkg, int type) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "lock", pkg, type);
        // The event value is 0 when the mode is 1 and 1 for any other mode.
        Analytics.getInstance().onEvent("qaz", type == 1 ? 0 : 1, PackageNames.getDisplayName(pkg), null);

    }

    @Override
    public void setFirstSetup(boolean firstSetup) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "isFirst", firstSetup);
    }

    @Override
    public boolean isFirstSetup() throws RemoteException {
        return PrefsHelper.getBooleanValue(AppContext.current().getContext(), "virtuallock", "isFirst", true);
    }

    @Override
    public void saveQuestion(String question) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "question", question);
    }

    @Override
    public String getQuestion() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.current().getContext(), "virtuallock", "question", null);
    }

    // 保存密保答案
    @Override
    public void saveAnswer(String answer) throws RemoteException {
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "answer", answer);
    }

    @Override
    public String getAnswer() throws RemoteException {
        return PrefsHelper.getStringValue(AppContext.current().getContext(), "virtuallock", "answer", null);
    }

    @Override
    public void clearAllLocks() throws RemoteException {
        // Known packages keep their entries with both values set to 0 rather than being removed.
        // The first-setup flag is then reset to true, the password and security data are deleted,
        // and the cached state is cleared.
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
    public void sendLockCommandToAll(boolean lock) throws RemoteException {
        if (lock)
            LockCommandSender.getInstance().send("lock");
        else LockCommandSender.getInstance().send("unlock");
    }

    @Override
    public void sendLockCommandToLocked(boolean lock) throws RemoteException {
        List<String> pkgList = new ArrayList<>();
        // Each isLockOn call reloads preferences and overwrites cachedLockFlag for that key. When
        // no user is logged in the list stays empty and nothing is sent.
        Map<String, ?> map = PrefsHelper.getAllValues(AppContext.current().getContext(), "lock");
        for (String key : map.keySet()) {
            if (isLockOn(key))
                pkgList.add(key);
        }
        if (pkgList.size() > 0) {

            if (lock) {
                LockCommandSender.getInstance().sendPackages("lock", pkgList);
            } else {
                LockCommandSender.getInstance().sendPackages("unlock", pkgList);
            }
        }
    }

    @Override
    public void sendLockCommand(String pkg, boolean lock) throws RemoteException {
        List<String> pkgList = new ArrayList<>();
        pkgList.add(pkg);

        if (lock) {
            LockCommandSender.getInstance().sendPackages("lock", pkgList);
        } else {
            LockCommandSender.getInstance().sendPackages("unlock", pkgList);
        }
    }

    @Override
    public void requireVerifyAll() {
        // Only packages with an entry in "lock" are marked, the same marking getInstance does at
        // startup.
        Map<String, ?> map = PrefsHelper.getAllValues(AppContext.current().getContext(), "lock");
        for (String key : map.keySet())
            PrefsHelper.putValue(AppContext.current().getContext(), "isLock", key, 1);
    }

    @Override
    public void forgetLockSettings(String pkg) throws RemoteException {
        // Afterwards isLockOn reads -1 and returns false, and needsVerify falls back to its
        // default of 1.
        PrefsHelper.removePref(AppContext.current().getContext(), "lock", pkg);
        PrefsHelper.removePref(AppContext.current().getContext(), "isLock", pkg);
    }

    @Override
    public void clearPassword() throws RemoteException {
        // Lock modes stay stored, but isLockOn returns false for every package until a new
        // password is saved, because the password is empty.
        PrefsHelper.removePref(AppContext.current().getContext(), "virtuallock", "pwd");
        virtualPassword = null;
        cachedLockFlag = -1;
        lockState = -1;
    }
}

package soldevo;

import android.os.IBinder;

/**
 * Client of the app-lock service (HeartbeatService, binder tag 12). Each call goes through the
 * binder; when the service is not reachable a call does nothing and answers false or null.
 */
public class ServiceClient {
    private static final int LOCK_BINDER_TAG = 12;
    private static volatile ServiceClient instance;
    private VirtualLockManager service;

    private ServiceClient() {
    }

    public static ServiceClient getInstance() {
        if (instance == null) {
            synchronized (ServiceClient.class) {
                if (instance == null) {
                    instance = new ServiceClient();
                }
            }
        }
        return instance;
    }

    private VirtualLockManager getService() {
        if (service == null || !service.asBinder().isBinderAlive()) {
            IBinder binder = BinderCache.getBinder(LOCK_BINDER_TAG);
            service = VirtualLockManager.Stub.asInterface(binder);
        }
        return service;
    }

    /** Loads the lock state of a package (and the saved password) in the service. */
    public void loadLockState(String pkg) {
        try {
            getService().isAppLocked(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The gesture password, or null when none is set. */
    public String getPassword() {
        try {
            return getService().getPassword();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the gesture password. */
    public void savePassword(String password) {
        try {
            getService().savePassword(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Drops the gesture password (forgotten password answered by the question). */
    public void clearPassword() {
        try {
            getService().clearPassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The security question, or null when none is set. */
    public String getQuestion() {
        try {
            return getService().getQuestion();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the security question. */
    public void saveQuestion(String question) {
        try {
            getService().saveQuestion(question);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The answer to the security question. */
    public String getAnswer() {
        try {
            return getService().getAnswer();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the answer to the security question. */
    public void saveAnswer(String answer) {
        try {
            getService().saveAnswer(answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the lock is still in its first setup (no password and question saved yet). */
    public boolean isFirstSetup() {
        try {
            return getService().isFirstSetup();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setFirstSetup(boolean firstSetup) {
        try {
            getService().setFirstSetup(firstSetup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the lock is turned on for a package (and a password is set). */
    public boolean isLockOn(String pkg) {
        try {
            return getService().isLockOn(pkg);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Turns the lock of a package on (1) or off (0). */
    public void setMode(String pkg, int mode) {
        try {
            getService().setLockMode(pkg, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether a package must be verified before it opens again. */
    public boolean needsVerify(String pkg) {
        try {
            return getService().needsVerify(pkg);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** true: the package was verified and opens freely; false: it asks for the pattern again. */
    public void setVerified(String pkg, boolean verified) {
        try {
            getService().setVerified(pkg, verified);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the lock (true) or unlock (false) command for one package. */
    public void sendLockCommand(String pkg, boolean lock) {
        try {
            getService().sendLockCommand(pkg, lock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Every package asks for the pattern again (screen turned off). */
    public void requireVerifyAll() {
        try {
            getService().requireVerifyAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the lock (true) or unlock (false) command for every locked package. */
    public void sendLockCommandToLocked(boolean lock) {
        try {
            getService().sendLockCommandToLocked(lock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Forgets the lock settings of a package whose data was cleared. */
    public void forgetLockSettings(String pkg) {
        try {
            getService().forgetLockSettings(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Clears the password, question, answer and every package's lock. */
    public void reset() {
        try {
            getService().clearAllLocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

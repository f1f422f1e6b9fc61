package soldevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the app-lock service (binder tag 12). HeartbeatService is the server side and
 * ServiceClient the client. Stub and Proxy keep the same descriptor and transaction codes.
 */
public interface VirtualLockManager extends IInterface {

    boolean isAppLocked(String pkg) throws RemoteException;

    boolean isAppHidden(String pkg) throws RemoteException;

    String getLockInfo() throws RemoteException;

    boolean isAppWhitelisted(String pkg) throws RemoteException;

    void setAppLocked(String pkg, boolean b) throws RemoteException;

    void unlockApp(String password) throws RemoteException;

    void setLockMode(String pkg, int type) throws RemoteException;

    void setGlobalLock(boolean b) throws RemoteException;

    boolean isLockEnabled() throws RemoteException;

    void lockApp(String question) throws RemoteException;

    String getPassword() throws RemoteException;

    void unhideApp(String answer) throws RemoteException;

    String getLockStatus() throws RemoteException;

    void clearAllLocks() throws RemoteException;

    void setScreenLock(boolean b) throws RemoteException;

    void setAutoLock(boolean b) throws RemoteException;

    void setAppHidden(String pkg, boolean b) throws RemoteException;

    void restoreDefaults() throws RemoteException;

    void hideApp(String pkg) throws RemoteException;

    void lockNow() throws RemoteException;

    abstract class Stub extends Binder implements VirtualLockManager {
        private static final String DESCRIPTOR = "soldevo.VirtualLockManager";
        // Codes follow the declaration order above: FIRST_CALL_TRANSACTION + index.
        static final int TRANSACTION_isAppLocked = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isAppHidden = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLockInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isAppWhitelisted = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setAppLocked = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unlockApp = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setLockMode = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setGlobalLock = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isLockEnabled = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_lockApp = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getPassword = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_unhideApp = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getLockStatus = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_clearAllLocks = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setScreenLock = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setAutoLock = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setAppHidden = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_restoreDefaults = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_hideApp = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_lockNow = IBinder.FIRST_CALL_TRANSACTION + 19;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** A binder of this process is returned as is; a remote one is wrapped in a Proxy. */
        public static VirtualLockManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof VirtualLockManager) {
                return (VirtualLockManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isAppLocked || code > TRANSACTION_lockNow) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isAppLocked:
                    writeBoolean(reply, isAppLocked(data.readString()));
                    return true;
                case TRANSACTION_isAppHidden:
                    writeBoolean(reply, isAppHidden(data.readString()));
                    return true;
                case TRANSACTION_getLockInfo:
                    writeString(reply, getLockInfo());
                    return true;
                case TRANSACTION_isAppWhitelisted:
                    writeBoolean(reply, isAppWhitelisted(data.readString()));
                    return true;
                case TRANSACTION_setAppLocked:
                    setAppLocked(data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_unlockApp:
                    unlockApp(data.readString());
                    break;
                case TRANSACTION_setLockMode:
                    setLockMode(data.readString(), data.readInt());
                    break;
                case TRANSACTION_setGlobalLock:
                    setGlobalLock(data.readInt() != 0);
                    break;
                case TRANSACTION_isLockEnabled:
                    writeBoolean(reply, isLockEnabled());
                    return true;
                case TRANSACTION_lockApp:
                    lockApp(data.readString());
                    break;
                case TRANSACTION_getPassword:
                    writeString(reply, getPassword());
                    return true;
                case TRANSACTION_unhideApp:
                    unhideApp(data.readString());
                    break;
                case TRANSACTION_getLockStatus:
                    writeString(reply, getLockStatus());
                    return true;
                case TRANSACTION_clearAllLocks:
                    clearAllLocks();
                    break;
                case TRANSACTION_setScreenLock:
                    setScreenLock(data.readInt() != 0);
                    break;
                case TRANSACTION_setAutoLock:
                    setAutoLock(data.readInt() != 0);
                    break;
                case TRANSACTION_setAppHidden:
                    setAppHidden(data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_restoreDefaults:
                    restoreDefaults();
                    break;
                case TRANSACTION_hideApp:
                    hideApp(data.readString());
                    break;
                case TRANSACTION_lockNow:
                    lockNow();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static void writeBoolean(Parcel reply, boolean result) {
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
        }

        private static void writeString(Parcel reply, String result) {
            reply.writeNoException();
            reply.writeString(result);
        }

        private static class Proxy implements VirtualLockManager {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Writes the token and the arguments (String, Boolean or Integer) and runs the call. */
            private Parcel call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean callBoolean(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            private String callString(int code) throws RemoteException {
                Parcel reply = call(code);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            private void callVoid(int code, Object... args) throws RemoteException {
                call(code, args).recycle();
            }

            @Override
            public boolean isAppLocked(String pkg) throws RemoteException {
                return callBoolean(TRANSACTION_isAppLocked, pkg);
            }

            @Override
            public boolean isAppHidden(String pkg) throws RemoteException {
                return callBoolean(TRANSACTION_isAppHidden, pkg);
            }

            @Override
            public String getLockInfo() throws RemoteException {
                return callString(TRANSACTION_getLockInfo);
            }

            @Override
            public boolean isAppWhitelisted(String pkg) throws RemoteException {
                return callBoolean(TRANSACTION_isAppWhitelisted, pkg);
            }

            @Override
            public void setAppLocked(String pkg, boolean b) throws RemoteException {
                callVoid(TRANSACTION_setAppLocked, pkg, b);
            }

            @Override
            public void unlockApp(String password) throws RemoteException {
                callVoid(TRANSACTION_unlockApp, password);
            }

            @Override
            public void setLockMode(String pkg, int type) throws RemoteException {
                callVoid(TRANSACTION_setLockMode, pkg, type);
            }

            @Override
            public void setGlobalLock(boolean b) throws RemoteException {
                callVoid(TRANSACTION_setGlobalLock, b);
            }

            @Override
            public boolean isLockEnabled() throws RemoteException {
                return callBoolean(TRANSACTION_isLockEnabled);
            }

            @Override
            public void lockApp(String question) throws RemoteException {
                callVoid(TRANSACTION_lockApp, question);
            }

            @Override
            public String getPassword() throws RemoteException {
                return callString(TRANSACTION_getPassword);
            }

            @Override
            public void unhideApp(String answer) throws RemoteException {
                callVoid(TRANSACTION_unhideApp, answer);
            }

            @Override
            public String getLockStatus() throws RemoteException {
                return callString(TRANSACTION_getLockStatus);
            }

            @Override
            public void clearAllLocks() throws RemoteException {
                callVoid(TRANSACTION_clearAllLocks);
            }

            @Override
            public void setScreenLock(boolean b) throws RemoteException {
                callVoid(TRANSACTION_setScreenLock, b);
            }

            @Override
            public void setAutoLock(boolean b) throws RemoteException {
                callVoid(TRANSACTION_setAutoLock, b);
            }

            @Override
            public void setAppHidden(String pkg, boolean b) throws RemoteException {
                callVoid(TRANSACTION_setAppHidden, pkg, b);
            }

            @Override
            public void restoreDefaults() throws RemoteException {
                callVoid(TRANSACTION_restoreDefaults);
            }

            @Override
            public void hideApp(String pkg) throws RemoteException {
                callVoid(TRANSACTION_hideApp, pkg);
            }

            @Override
            public void lockNow() throws RemoteException {
                callVoid(TRANSACTION_lockNow);
            }
        }
    }
}

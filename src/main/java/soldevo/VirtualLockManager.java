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

    boolean isLockOn(String pkg) throws RemoteException;

    String getPassword() throws RemoteException;

    boolean needsVerify(String pkg) throws RemoteException;

    void setVerified(String pkg, boolean verified) throws RemoteException;

    void savePassword(String password) throws RemoteException;

    void setLockMode(String pkg, int type) throws RemoteException;

    void setFirstSetup(boolean firstSetup) throws RemoteException;

    boolean isFirstSetup() throws RemoteException;

    void saveQuestion(String question) throws RemoteException;

    String getQuestion() throws RemoteException;

    void saveAnswer(String answer) throws RemoteException;

    String getAnswer() throws RemoteException;

    void clearAllLocks() throws RemoteException;

    void sendLockCommandToAll(boolean lock) throws RemoteException;

    void sendLockCommandToLocked(boolean lock) throws RemoteException;

    void sendLockCommand(String pkg, boolean lock) throws RemoteException;

    void requireVerifyAll() throws RemoteException;

    void forgetLockSettings(String pkg) throws RemoteException;

    void clearPassword() throws RemoteException;

    abstract class Stub extends Binder implements VirtualLockManager {
        private static final String DESCRIPTOR = "soldevo.VirtualLockManager";
        // Codes follow the declaration order above: FIRST_CALL_TRANSACTION + index.
        static final int TRANSACTION_isAppLocked = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isLockOn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPassword = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_needsVerify = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setVerified = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_savePassword = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setLockMode = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setFirstSetup = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isFirstSetup = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_saveQuestion = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getQuestion = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_saveAnswer = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getAnswer = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_clearAllLocks = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_sendLockCommandToAll = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_sendLockCommandToLocked = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_sendLockCommand = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_requireVerifyAll = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_forgetLockSettings = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_clearPassword = IBinder.FIRST_CALL_TRANSACTION + 19;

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
            if (code < TRANSACTION_isAppLocked || code > TRANSACTION_clearPassword) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isAppLocked:
                    writeBoolean(reply, isAppLocked(data.readString()));
                    return true;
                case TRANSACTION_isLockOn:
                    writeBoolean(reply, isLockOn(data.readString()));
                    return true;
                case TRANSACTION_getPassword:
                    writeString(reply, getPassword());
                    return true;
                case TRANSACTION_needsVerify:
                    writeBoolean(reply, needsVerify(data.readString()));
                    return true;
                case TRANSACTION_setVerified:
                    setVerified(data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_savePassword:
                    savePassword(data.readString());
                    break;
                case TRANSACTION_setLockMode:
                    setLockMode(data.readString(), data.readInt());
                    break;
                case TRANSACTION_setFirstSetup:
                    setFirstSetup(data.readInt() != 0);
                    break;
                case TRANSACTION_isFirstSetup:
                    writeBoolean(reply, isFirstSetup());
                    return true;
                case TRANSACTION_saveQuestion:
                    saveQuestion(data.readString());
                    break;
                case TRANSACTION_getQuestion:
                    writeString(reply, getQuestion());
                    return true;
                case TRANSACTION_saveAnswer:
                    saveAnswer(data.readString());
                    break;
                case TRANSACTION_getAnswer:
                    writeString(reply, getAnswer());
                    return true;
                case TRANSACTION_clearAllLocks:
                    clearAllLocks();
                    break;
                case TRANSACTION_sendLockCommandToAll:
                    sendLockCommandToAll(data.readInt() != 0);
                    break;
                case TRANSACTION_sendLockCommandToLocked:
                    sendLockCommandToLocked(data.readInt() != 0);
                    break;
                case TRANSACTION_sendLockCommand:
                    sendLockCommand(data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_requireVerifyAll:
                    requireVerifyAll();
                    break;
                case TRANSACTION_forgetLockSettings:
                    forgetLockSettings(data.readString());
                    break;
                case TRANSACTION_clearPassword:
                    clearPassword();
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
            public boolean isLockOn(String pkg) throws RemoteException {
                return callBoolean(TRANSACTION_isLockOn, pkg);
            }

            @Override
            public String getPassword() throws RemoteException {
                return callString(TRANSACTION_getPassword);
            }

            @Override
            public boolean needsVerify(String pkg) throws RemoteException {
                return callBoolean(TRANSACTION_needsVerify, pkg);
            }

            @Override
            public void setVerified(String pkg, boolean verified) throws RemoteException {
                callVoid(TRANSACTION_setVerified, pkg, verified);
            }

            @Override
            public void savePassword(String password) throws RemoteException {
                callVoid(TRANSACTION_savePassword, password);
            }

            @Override
            public void setLockMode(String pkg, int type) throws RemoteException {
                callVoid(TRANSACTION_setLockMode, pkg, type);
            }

            @Override
            public void setFirstSetup(boolean firstSetup) throws RemoteException {
                callVoid(TRANSACTION_setFirstSetup, firstSetup);
            }

            @Override
            public boolean isFirstSetup() throws RemoteException {
                return callBoolean(TRANSACTION_isFirstSetup);
            }

            @Override
            public void saveQuestion(String question) throws RemoteException {
                callVoid(TRANSACTION_saveQuestion, question);
            }

            @Override
            public String getQuestion() throws RemoteException {
                return callString(TRANSACTION_getQuestion);
            }

            @Override
            public void saveAnswer(String answer) throws RemoteException {
                callVoid(TRANSACTION_saveAnswer, answer);
            }

            @Override
            public String getAnswer() throws RemoteException {
                return callString(TRANSACTION_getAnswer);
            }

            @Override
            public void clearAllLocks() throws RemoteException {
                callVoid(TRANSACTION_clearAllLocks);
            }

            @Override
            public void sendLockCommandToAll(boolean lock) throws RemoteException {
                callVoid(TRANSACTION_sendLockCommandToAll, lock);
            }

            @Override
            public void sendLockCommandToLocked(boolean lock) throws RemoteException {
                callVoid(TRANSACTION_sendLockCommandToLocked, lock);
            }

            @Override
            public void sendLockCommand(String pkg, boolean lock) throws RemoteException {
                callVoid(TRANSACTION_sendLockCommand, pkg, lock);
            }

            @Override
            public void requireVerifyAll() throws RemoteException {
                callVoid(TRANSACTION_requireVerifyAll);
            }

            @Override
            public void forgetLockSettings(String pkg) throws RemoteException {
                callVoid(TRANSACTION_forgetLockSettings, pkg);
            }

            @Override
            public void clearPassword() throws RemoteException {
                callVoid(TRANSACTION_clearPassword);
            }
        }
    }
}

/*
 * Carries one settings object and three yes-or-no status queries between processes over Android
 * Binder. Stub.asInterface hands back the local object when the binder is in this process and a
 * Proxy otherwise. The Proxy writes the descriptor token and any argument into a Parcel, transacts
 * with a code, checks the exception header in the reply and reads the result. Stub.onTransact
 * reverses each step and calls the subclass's methods. A static default implementation, set once,
 * answers when a transaction goes unhandled, and EmptyUserManagerImpl returns fixed null or false
 * values.
 */
package soldevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface UserManagerImpl extends IInterface {

    UserSettings getConfig() throws RemoteException;
    void setConfig(UserSettings config) throws RemoteException;
    boolean isAllowed() throws RemoteException;
    boolean isLocked() throws RemoteException;
    boolean isReady() throws RemoteException;

    /**
     * A subclass supplies the five methods; the constructor's registration serves both local
     * lookup and remote dispatch.
     */
    abstract class Stub extends Binder implements UserManagerImpl {
        /**
         * Every request starts with this token and onTransact rejects any other, so client and
         * server must agree on it; it also differs from the user manager's descriptor, keeping the
         * two interfaces apart even though both number their codes from 1.
         */
        private static final String DESCRIPTOR = "com.soldevo.virtual.service.IUserManagerImpl";

        /**
         * Codes 1 to 5 are what onTransact switches on; both sides must keep the same numbers.
         */
        static final int TRANSACTION_getConfig = 1;
        static final int TRANSACTION_setConfig = 2;
        static final int TRANSACTION_isAllowed = 3;
        static final int TRANSACTION_isLocked = 4;
        static final int TRANSACTION_isReady = 5;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UserManagerImpl asInterface(IBinder ibinder)
        {
            // Null in gives null out, so callers must check before use.
            if(ibinder == null)
                return null;
            // A local hit means the implementation is in this process and is called directly;
            // otherwise every call goes through a Proxy and Parcels.
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if(iinterface != null && (iinterface instanceof UserManagerImpl))
                return (UserManagerImpl)iinterface;
            else
                return new Proxy(ibinder);

        }

        private static class Proxy implements UserManagerImpl
        {
            private IBinder mRemote ;

            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }

            /**
             * Static, so one default serves every Proxy; a method uses it only when transact
             * returns false.
             */
            public static UserManagerImpl sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public UserSettings getConfig() throws RemoteException {
                // Both Parcels are recycled in the finally block on every path, including the
                // early return through the default implementation.
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                UserSettings _result;
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getConfig ,parcelData , parcelReply , 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getConfig();
                    }
                    // Reads the header written by writeNoException and rethrows any exception the
                    // server reported, so it must come before the result is read.
                    parcelReply.readException();
                    // A 0 marker means the server returned null; otherwise UserSettings.CREATOR
                    // rebuilds the object from the bytes that follow.
                    _result = parcelReply.readInt() != 0 ? UserSettings.CREATOR.createFromParcel(parcelReply) : null;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
                return _result;
            }

            @Override
            public void setConfig(UserSettings config) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 marker lets the receiver tell a null config from a parcelled one;
                    // flags 0 is used because this is an argument, not a return value.
                    if(config != null) {
                        parcelData.writeInt(1);
                        config.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_setConfig , parcelData , parcelReply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setConfig(config);
                        // Returning here skips readException, since the remote side never filled
                        // this reply.
                        return;
                    }
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean isAllowed() throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                boolean result ;
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_isAllowed ,parceldata , parcelreply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isAllowed();
                    }
                    parcelreply.readException();
                    // onTransact writes 1 or 0, and any non-zero int reads back as true.
                    result = parcelreply.readInt() != 0;
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
                return result;
            }

            @Override
            public boolean isLocked() throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                boolean result ;
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_isLocked , parceldata , parcelreply ,0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isLocked();
                    }
                    parcelreply.readException();
                    result = parcelreply.readInt() != 0;
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
                return result;
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                boolean result ;
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_isReady , parceldata , parcelreply ,0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isReady();
                    }
                    parcelreply.readException();
                    result = parcelreply.readInt() != 0;
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
                return result;
            }

        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query before the switch, without a token check.
            if(code == INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code){
                case TRANSACTION_getConfig:{
                    // Rejects a request whose leading token is not DESCRIPTOR before anything else
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    UserSettings userSettings = getConfig();
                    reply.writeNoException();
                    if(userSettings != null) {
                        reply.writeInt(1);
                        userSettings.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_setConfig:{
                    data.enforceInterface(DESCRIPTOR);
                    UserSettings settings;
                    // The marker is read first, and UserSettings.CREATOR runs only for a non-zero
                    // marker, so a null config reaches setConfig as null.
                    if(data.readInt() != 0){
                        settings = UserSettings.CREATOR.createFromParcel(data);
                    } else {
                        settings = null;
                    }
                    setConfig(settings);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isAllowed:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isAllowed();
                    reply.writeNoException();
                    reply.writeInt(result ? 1:0);
                    return true;
                }
                case TRANSACTION_isLocked:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean status = isLocked();
                    reply.writeNoException();
                    reply.writeInt(status ? 1:0);
                    return true;
                }
                case TRANSACTION_isReady:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean ready = isReady();
                    reply.writeNoException();
                    reply.writeInt(ready ? 1:0);
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling, which returns false for them, and that
            // false sends the Proxy to the default implementation.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Accepts only the first non-null implementation and returns false for any later or null
         * argument.
         */
        public static boolean setDefaultImpl(UserManagerImpl impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static UserManagerImpl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Returns null from getConfig and false from each query, and ignores setConfig; asBinder gives
     * null, so this object has no binder to pass to another process.
     */
    class EmptyUserManagerImpl implements UserManagerImpl{

        @Override
        public UserSettings getConfig() throws RemoteException {
            return null;
        }

        @Override
        public void setConfig(UserSettings config) throws RemoteException {

        }

        @Override
        public boolean isAllowed() throws RemoteException {
            return false;
        }

        @Override
        public boolean isLocked() throws RemoteException {
            return false;
        }

        @Override
        public boolean isReady() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

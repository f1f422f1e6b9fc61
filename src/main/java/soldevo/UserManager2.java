/*
 * Carries user-management calls between processes over Android Binder, with a client side and a
 * server side that share one descriptor and one set of transaction codes. Stub.asInterface turns
 * an IBinder into this interface. A call on the returned Proxy writes the descriptor token and the
 * arguments into a Parcel, transacts with a code, then reads an exception header and the result.
 * On the receiving side Stub.onTransact checks the token, reads the arguments in the same order,
 * calls the abstract method a subclass provides, and writes the reply. A static default
 * implementation answers when a transaction goes unhandled, and EmptyUserManager gives fixed empty
 * answers.
 */
package soldevo;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a call may cross into another process; callers in
 * the same process reach the implementation directly through asInterface.
 */
public interface UserManager2 extends IInterface {
    List<UserInfo> getUsers(boolean excludeDying) throws RemoteException;
    UserInfo getUser(int userId) throws RemoteException;
    UserInfo getUserByName(String userName , int flags) throws RemoteException;
    void setUserIcon(int userId, Bitmap bitmap) throws RemoteException;
    void setUserName(int userId, String userName) throws RemoteException;
    void setEnabled(boolean isEnable) throws RemoteException;
    boolean isEnabled() throws RemoteException;
    Bitmap getUserIcon(int userId) throws RemoteException;
    void removeUser(int userId) throws RemoteException;
    boolean hasUser(int userId) throws RemoteException;
    int getUserType(int userId) throws RemoteException;
    int getUserFlags(int userId) throws RemoteException;
    /**
     * Server-side base: a subclass supplies the twelve methods and is handed out as a Binder, and
     * onTransact routes each incoming code to one of those methods.
     */
    abstract class Stub extends Binder implements UserManager2 {
        /**
         * Written first into every request by the Proxy and checked with enforceInterface on
         * receipt, so both sides must use the identical string; queryLocalInterface and the
         * INTERFACE_TRANSACTION reply use it too.
         */
        private static final String DESCRIPTOR = "com.soldevo.virtual.service.IUserManager";
        /**
         * These codes are the wire identity of each method: the Proxy sends them and onTransact
         * switches on them, so renumbering one breaks any peer still using the old value.
         */
        static final int TRANSACTION_getUserByName = 1;
        static final int TRANSACTION_hasUser = 2;
        static final int TRANSACTION_setUserName = 3;
        static final int TRANSACTION_setUserIcon = 4;
        static final int TRANSACTION_getUserIcon = 5;
        static final int TRANSACTION_getUsers = 6;
        static final int TRANSACTION_getUser = 7;
        static final int TRANSACTION_setEnabled = 8;
        static final int TRANSACTION_isEnabled = 9;
        static final int TRANSACTION_removeUser = 10;
        static final int TRANSACTION_getUserType = 11;
        static final int TRANSACTION_getUserFlags = 12;
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on this same
            // Binder return it, so in-process callers skip parcelling entirely.
            attachInterface(this, DESCRIPTOR);
        }
        public static UserManager2 asInterface(IBinder ibinder) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (ibinder == null)
                return null;
            // A non-null local interface means the binder lives in this process; it is returned as
            // is and calls run directly with no Parcel. Otherwise a Proxy forwards each call
            // through transact.
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof UserManager2)
                return (UserManager2) iinterface;
            else
                return new Proxy(ibinder);

        }
        /**
         * Client side used when the binder is remote: each method builds a request Parcel, sends
         * it and decodes the reply; mRemote is its only per-instance state.
         */
        private static class Proxy implements UserManager2 {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Shared by all Proxy instances and set once through Stub.setDefaultImpl; a method
             * delegates to it only when transact returns false, meaning the remote side did not
             * handle the code.
             */
            public static UserManager2 sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public UserInfo getUserByName(String userName, int flags) throws RemoteException {
                // Both Parcels come from a pool and go back to it in the finally block, also when
                // the default implementation answers early or readException throws.
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                UserInfo result  = null;
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    // The string goes before the int because onTransact evaluates readString then
                    // readInt left to right; swapping the order on one side only would scramble
                    // both values.
                    parceldata.writeString(userName);
                    parceldata.writeInt(flags);
                    // Flag 0 makes the call synchronous, so this thread waits until the remote
                    // side has filled the reply.
                    boolean status = mRemote.transact(Stub.TRANSACTION_getUserByName ,parceldata , parcelreply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserByName(userName , flags);
                    }
                    // Must run before any result is read: it consumes the header written by
                    // writeNoException and rethrows an exception the remote side reported.
                    parcelreply.readException();
                    // The leading int is a presence marker: 0 stands for a null UserInfo, anything
                    // else means a parcelled object follows, matching the 1 or 0 written in
                    // onTransact.
                    result = parcelreply.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(parcelreply) : null;
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
                return result;
            }

            @Override
            public boolean hasUser(int userId) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                boolean _result = false;
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeInt(userId);
                    boolean status = mRemote.transact(TRANSACTION_hasUser ,parcelData , parcelReply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().hasUser(userId);
                    }
                    parcelReply.readException();
                    // The boolean travels as an int; onTransact writes 1 or 0, and any non-zero
                    // value reads back as true.
                    _result = parcelReply.readInt() != 0;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();

                }
                return _result;
            }

            @Override
            public void setUserName(int userId, String userName) throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    parceldata.writeInt(userId);
                    // Int then string, matching the readInt, readString order on the receiving
                    // side.
                    parceldata.writeString(userName);
                    boolean status = mRemote.transact(TRANSACTION_setUserName , parceldata , parcelreply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        // After delegating, a void call returns at once, so readException is never
                        // run on a reply the remote side did not fill.
                        Stub.getDefaultImpl().setUserName(userId , userName);
                        return;
                    }
                    parcelreply.readException();
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
            }

            @Override
            public void setUserIcon(int userId, Bitmap bitmap) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeInt(userId);
                    // A 1 marker precedes the bitmap data and a lone 0 stands for null; onTransact
                    // reads the marker before deciding whether to build a Bitmap.
                    if(bitmap != null) {
                        parcelData.writeInt(1);
                        bitmap.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_setUserIcon , parcelData , parcelReply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setUserIcon(userId , bitmap);
                        return;
                    }
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public Bitmap getUserIcon(int userId) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                Bitmap _result ;
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeInt(userId);
                    boolean status = mRemote.transact(TRANSACTION_getUserIcon, parcelData , parcelReply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserIcon(userId);
                    }
                    parcelReply.readException();
                    // Same presence marker as in getUser: a 0 gives null without reading further.
                    _result = parcelReply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(parcelReply) : null;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();

                }
                return _result;
            }

            @Override
            public List<UserInfo> getUsers(boolean excludeDying) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                List<UserInfo> _result ;
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    // Booleans go out as 1 or 0; onTransact turns them back with readInt() != 0.
                    parcelData.writeInt(excludeDying ? 1:0);
                    boolean status = mRemote.transact(TRANSACTION_getUsers , parcelData , parcelReply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUsers(excludeDying);
                    }
                    parcelReply.readException();
                    // createTypedArrayList reads the count that writeTypedList put first; a null
                    // list from the server comes back as null rather than empty, so callers need a
                    // null check.
                    _result = parcelReply.createTypedArrayList(UserInfo.CREATOR);
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
                return _result;
            }

            @Override
            public UserInfo getUser(int userId) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                UserInfo _result ;
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeInt(userId);
                    boolean status = mRemote.transact(TRANSACTION_getUser, parcelData , parcelReply ,0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUser(userId);
                    }
                    parcelReply.readException();
                    // A 0 marker means the server found no user and returned null; otherwise
                    // UserInfo.CREATOR rebuilds the object from the bytes that follow.
                    _result = parcelReply.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(parcelReply) : null;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
                return _result;
            }

            @Override
            public void setEnabled(boolean isEnable) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeInt(isEnable ? 1:0);
                    boolean status = mRemote.transact(TRANSACTION_setEnabled, parcelData , parcelReply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setEnabled(isEnable);
                        return;
                    }
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();

                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                boolean  result;
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, since the method takes no arguments; the
                    // reply holds one int.
                    boolean status = mRemote.transact(TRANSACTION_isEnabled , parceldata , parcelreply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isEnabled();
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
            public void removeUser(int userId) throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    parceldata.writeInt(userId);
                    boolean status = mRemote.transact(TRANSACTION_removeUser ,parceldata , parcelreply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeUser(userId);
                        return;
                    }
                    parcelreply.readException();
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
            }

            @Override
            public int getUserType(int userId) throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                int _result ;
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    parceldata.writeInt(userId);
                    boolean status = mRemote.transact(TRANSACTION_getUserType , parceldata , parcelreply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserType(userId);
                    }
                    parcelreply.readException();
                    // The int from the server's getUserType is returned unchanged, with no mapping
                    // on this side.
                    _result = parcelreply.readInt();
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
                return _result;
            }

            @Override
            public int getUserFlags(int userId) throws RemoteException {
                Parcel parceldata = Parcel.obtain();
                Parcel parcelreply = Parcel.obtain();
                int _result;
                try {
                    parceldata.writeInterfaceToken(DESCRIPTOR);
                    parceldata.writeInt(userId);
                    boolean status = mRemote.transact(TRANSACTION_getUserFlags, parceldata , parcelreply , 0);
                    if(!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserFlags(userId);
                    }
                    parcelreply.readException();
                    _result = parcelreply.readInt();
                } finally {
                    parcelreply.recycle();
                    parceldata.recycle();
                }
                return _result;
            }

            /**
             * Not part of the interface; returns the same descriptor every request carries.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements; it is answered
            // with the descriptor before the switch and without a token check.
            if(code == INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code){
                case TRANSACTION_getUserByName:{
                    // enforceInterface reads the token the Proxy wrote first and throws if it is
                    // not DESCRIPTOR, so arguments are read only from requests meant for this
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    UserInfo userInfo = getUserByName(data.readString(), data.readInt());
                    // The no-exception header goes ahead of the result so that the Proxy's
                    // readException finds it at the start of the reply.
                    reply.writeNoException();
                    if(userInfo != null) {
                        reply.writeInt(1);
                        // The flag marks a return value.
                        userInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_hasUser:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = hasUser(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1:0);
                    return true;
                }
                case TRANSACTION_setUserName:{
                    data.enforceInterface(DESCRIPTOR);
                    setUserName(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setUserIcon:{
                    data.enforceInterface(DESCRIPTOR);
                    // userId is read before the marker because the Proxy wrote userId, then the
                    // marker, then the bitmap.
                    int userId = data.readInt();
                    Bitmap bitmap;
                    if(data.readInt() != 0){
                        bitmap = Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        bitmap = null;
                    }
                    setUserIcon(userId, bitmap);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserIcon:{
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bitmap = getUserIcon(data.readInt());
                    reply.writeNoException();
                    if(bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getUsers:{
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 marker means excludeDying is false and any other value means true.
                    List<UserInfo> users = getUsers(data.readInt() != 0);
                    reply.writeNoException();
                    // writeTypedList also accepts null and encodes it, so the Proxy gets null back
                    // from createTypedArrayList.
                    reply.writeTypedList(users);
                    return true;
                }
                case TRANSACTION_getUser:{
                    data.enforceInterface(DESCRIPTOR);
                    UserInfo userInfo = getUser(data.readInt());
                    reply.writeNoException();
                    if(userInfo != null) {
                        reply.writeInt(1);
                        userInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setEnabled:{
                    data.enforceInterface(DESCRIPTOR);
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnabled:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1:0);
                    return true;
                }
                case TRANSACTION_removeUser:{
                    data.enforceInterface(DESCRIPTOR);
                    removeUser(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserType:{
                    data.enforceInterface(DESCRIPTOR);
                    int type = getUserType(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(type);
                    return true;
                }
                case TRANSACTION_getUserFlags:{
                    data.enforceInterface(DESCRIPTOR);
                    int userFlags = getUserFlags(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(userFlags);
                    return true;
                }
            }
            // Codes missing from the switch fall to Binder's own handling, which returns false for
            // codes it does not know; the Proxy then uses the default implementation if one is
            // set.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only the first non-null implementation is kept; later calls, and any call with null,
         * return false and leave it unchanged, and nothing here clears it.
         */
        public static boolean setDefaultImpl(UserManager2 impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl succeeds; each Proxy method checks for null before
         * delegating.
         */
        public static UserManager2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Fixed answers for every method: null for objects and lists, false for booleans, 0 for ints,
     * and the setters and removeUser do nothing. Because asBinder returns null, it has no binder
     * to pass to another process.
     */
    class EmptyUserManager implements UserManager2 {
        @Override
        public List<UserInfo> getUsers(boolean excludeDying) throws RemoteException {
            return null;
        }

        @Override
        public UserInfo getUser(int userId) throws RemoteException {
            return null;
        }

        @Override
        public UserInfo getUserByName(String userName, int flags) throws RemoteException {
            return null;
        }

        @Override
        public void setUserIcon(int userId, Bitmap bitmap) throws RemoteException {

        }

        @Override
        public void setUserName(int userId, String userName) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setEnabled(boolean isEnable) throws RemoteException {

        }

        @Override
        public boolean isEnabled() throws RemoteException {
            return false;
        }

        @Override
        public Bitmap getUserIcon(int userId) throws RemoteException {
            return null;
        }

        @Override
        public void removeUser(int userId) throws RemoteException {

        }

        @Override
        public boolean hasUser(int userId) throws RemoteException {
            return false;
        }

        @Override
        public int getUserType(int userId) throws RemoteException {
            return 0;
        }

        @Override
        public int getUserFlags(int userId) throws RemoteException {
            return 0;
        }
    }
}

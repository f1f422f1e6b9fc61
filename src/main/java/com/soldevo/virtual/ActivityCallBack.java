/*
 * Defines a Binder interface with three calls that return an int: one reports an activity's state
 * and two request activity launches. Callers get an implementation through Stub.asInterface. A
 * binder from the same process yields the local Stub subclass directly, while a remote binder is
 * wrapped in Proxy, which writes the arguments into a Parcel and sends them under a numbered
 * transaction code. On the receiving side, Stub.onTransact reads the same fields in the same order
 * and calls the concrete method. A process-wide fallback, which can be set only once, answers
 * calls that the remote side does not handle, and DefaultImpl is a do-nothing variant that returns
 * zero.
 */
package com.soldevo.virtual;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import soldevo.IVClient;

public interface ActivityCallBack extends IInterface {
    /**
     * Sent as transaction 3. The client travels as its binder and is rebuilt on the receiving side
     * with IVClient.Stub.asInterface, while token is passed through as a raw binder.
     */
    int reportActivityState(int userId, IVClient virtualClient, String packageName, IBinder token) throws RemoteException;

    /**
     * Sent as transaction 1. component and info are optional: a null value travels as a single 0
     * marker and comes back as null on the receiving side.
     */
    int startActivity(int userId, IBinder resultTo, int resultCode, String resultWho, ComponentName component, ActivityInfo info, String dataSet, int flags) throws RemoteException;

    /**
     * Sent as transaction 2 with exactly the same argument layout as startActivity. A change to
     * either parameter list must be mirrored in the Proxy writer and in the onTransact reader for
     * both methods.
     */
    int startActivityAsUser(int userId, IBinder resultTo, int resultCode, String resultWho, ComponentName component, ActivityInfo info, String dataSet, int flags) throws RemoteException;

    public abstract static class Stub extends Binder implements ActivityCallBack {
        private static final String DESCRIPTOR = "com.soldevo.virtual.ActivityCallBack";
        /**
         * These codes are part of the wire contract, so both ends must agree on them. Proxy sends
         * the same codes, and onTransact switches on them.
         */
        static final int TRANSACTION_reportActivityState = 3;
        static final int TRANSACTION_startActivity = 1;
        static final int TRANSACTION_startActivityAsUser = 2;

        /**
         * Registers this object under the descriptor, so that asInterface in the same process
         * finds it through queryLocalInterface and skips Parcel marshalling altogether.
         */
        public Stub() {
            this.attachInterface(this, "com.soldevo.virtual.ActivityCallBack");
        }

        /**
         * A null binder yields null. A binder backed by a local Stub is returned as is, while a
         * binder from another process has no local interface and gets wrapped in a new Proxy.
         */
        public static ActivityCallBack asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.soldevo.virtual.ActivityCallBack");
            return iInterface == null || !(iInterface instanceof ActivityCallBack) ? new Proxy(binder) : ((ActivityCallBack)iInterface);
        }

        public static ActivityCallBack getDefaultImpl() {
            return ActivityCallBack.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is accepted. A later call, or a null argument,
         * returns false and leaves the existing fallback in place. The value lives in
         * Proxy.sDefaultImpl and is shared by every Proxy in the process.
         */
        public static boolean setDefaultImpl(ActivityCallBack implemented) {
            if(Proxy.sDefaultImpl == null && implemented != null) {
                Proxy.sDefaultImpl = implemented;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // Answers a descriptor query by writing the interface name instead of dispatching
                // to a method, so a peer can check which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.soldevo.virtual.ActivityCallBack");
                    return true;
                }
                case TRANSACTION_startActivity: {
                    // Checks the token written by Proxy's writeInterfaceToken. A mismatch throws
                    // before any argument is read.
                    data.enforceInterface("com.soldevo.virtual.ActivityCallBack");
                    // Java evaluates arguments left to right, so the reads consume the Parcel in
                    // the exact order Proxy wrote them: userId, resultTo, resultCode, resultWho, a
                    // 0/1 marker and then the ComponentName, a 0/1 marker and then the
                    // ActivityInfo, dataSet, and flags. Reordering the parameters would throw the
                    // stream out of step.
                    int _result = this.startActivity(data.readInt(), data.readStrongBinder(), data.readInt(), data.readString(), data.readInt() == 0 ? null : ComponentName.CREATOR.createFromParcel(data), data.readInt() == 0 ? null : ActivityInfo.CREATOR.createFromParcel(data), data.readString(), data.readInt());
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startActivityAsUser: {
                    data.enforceInterface("com.soldevo.virtual.ActivityCallBack");
                    int _result = this.startActivityAsUser(data.readInt(), data.readStrongBinder(), data.readInt(), data.readString(), data.readInt() == 0 ? null : ComponentName.CREATOR.createFromParcel(data), data.readInt() == 0 ? null : ActivityInfo.CREATOR.createFromParcel(data), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_reportActivityState: {
                    data.enforceInterface("com.soldevo.virtual.ActivityCallBack");
                    // Reads two strong binders: the first becomes an IVClient, and the second is
                    // kept as the raw token.
                    int _result = this.reportActivityState(data.readInt(), IVClient.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ActivityCallBack {
            /**
             * Every call is sent through this binder. asBinder also returns it, so passing the
             * proxy on hands over the same remote object.
             */
            private IBinder mRemote;
            /**
             * Process-wide fallback, written only through Stub.setDefaultImpl.
             */
            public static ActivityCallBack sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.soldevo.virtual.ActivityCallBack";
            }

            @Override  // com.soldevo.virtual.ActivityCallBack
            public int reportActivityState(int userId, IVClient virtualClient, String packageName, IBinder token) throws RemoteException {
                // Both Parcels are taken from the pool and recycled in the finally block. That
                // happens on the early fallback return too, and when readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldevo.virtual.ActivityCallBack");
                    _data.writeInt(userId);
                    // A null client is written as a null binder rather than skipped, which keeps
                    // the field count fixed for the reader.
                    _data.writeStrongBinder(virtualClient != null ? virtualClient.asBinder() : null);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(token);
                    // transact returns false when the receiver did not handle code 3. Only in that
                    // case, and only if a fallback is set, is the call redirected locally.
                    // Otherwise the code goes on to read the reply.
                    if(!this.mRemote.transact(TRANSACTION_reportActivityState, _data, _reply, 0) && ActivityCallBack.Stub.getDefaultImpl() != null) {
                        return ActivityCallBack.Stub.getDefaultImpl().reportActivityState(userId, virtualClient, packageName, token);
                    }
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override  // com.soldevo.virtual.ActivityCallBack
            public int startActivity(int userId, IBinder resultTo, int resultCode, String resultWho, ComponentName component, ActivityInfo info, String dataSet, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldevo.virtual.ActivityCallBack");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(resultTo);
                    _data.writeInt(resultCode);
                    _data.writeString(resultWho);
                    // The 1/0 marker tells onTransact whether a ComponentName follows. For
                    // example, a null component with a non-null info writes 0, then 1 followed by
                    // the ActivityInfo fields.
                    if(component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    if(info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    _data.writeString(dataSet);
                    _data.writeInt(flags);
                    // Same fallback rule as in reportActivityState, applied to code 1.
                    if(!this.mRemote.transact(TRANSACTION_startActivity, _data, _reply, 0) && ActivityCallBack.Stub.getDefaultImpl() != null) {
                        return ActivityCallBack.Stub.getDefaultImpl().startActivity(userId, resultTo, resultCode, resultWho, component, info, dataSet, flags);
                    }
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override  // com.soldevo.virtual.ActivityCallBack
            public int startActivityAsUser(int userId, IBinder resultTo, int resultCode, String resultWho, ComponentName component, ActivityInfo info, String dataSet, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldevo.virtual.ActivityCallBack");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(resultTo);
                    _data.writeInt(resultCode);
                    _data.writeString(resultWho);
                    if(component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    if(info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    _data.writeString(dataSet);
                    _data.writeInt(flags);
                    // Same fallback rule as in reportActivityState, applied to code 2.
                    if(!this.mRemote.transact(TRANSACTION_startActivityAsUser, _data, _reply, 0) && ActivityCallBack.Stub.getDefaultImpl() != null) {
                        return ActivityCallBack.Stub.getDefaultImpl().startActivityAsUser(userId, resultTo, resultCode, resultWho, component, info, dataSet, flags);
                    }
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    /**
     * Every call returns 0 and asBinder returns null, so this object has no binder to send across
     * processes. It can serve as a local fallback through setDefaultImpl.
     */
    public static class DefaultImpl implements ActivityCallBack {
        @Override  // com.soldevo.virtual.ActivityCallBack
        public int reportActivityState(int userId, IVClient virtualClient, String packageName, IBinder token) throws RemoteException {
            return 0;
        }

        @Override  // com.soldevo.virtual.ActivityCallBack
        public int startActivity(int userId, IBinder resultTo, int resultCode, String resultWho, ComponentName component, ActivityInfo info, String dataSet, int flags) throws RemoteException {
            return 0;
        }

        @Override  // com.soldevo.virtual.ActivityCallBack
        public int startActivityAsUser(int userId, IBinder resultTo, int resultCode, String resultWho, ComponentName component, ActivityInfo info, String dataSet, int flags) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}

/*
 * Defines a cross-process Binder contract with nine calls, covering activity start, service
 * binding, provider lookup, binder release, process naming, event delivery and two getters. Stub
 * is the receiving side: a subclass supplies the methods, and onTransact unpacks each incoming
 * Parcel by transaction code and writes the result back. Proxy is the calling side: it packs
 * arguments into a Parcel, sends them through the remote IBinder synchronously and unpacks the
 * reply. Both sides must agree on the descriptor, the codes and the field order of every call. A
 * process-wide fallback implementation, set once, answers calls whose code the remote side does
 * not handle.
 */
package soldevo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, when reached through Proxy, it is a blocking call
 * into another process that can fail in transport or rethrow an exception raised by the remote
 * implementation.
 */
public interface IVClient extends IInterface {

    int startActivity(IBinder token, Intent intent, String resolvedType, int userId, Bundle options) throws RemoteException;

    IBinder getAppThread() throws RemoteException;

    IBinder bindService(ComponentName name, IBinder token) throws RemoteException;

    IBinder acquireProvider(ProviderInfo info) throws RemoteException;

    void releaseBinder(IBinder binder) throws RemoteException;

    void setProcessName(String name) throws RemoteException;

    void notifyEvent(String event, IBinder callbackBinder, Intent eventData) throws RemoteException;

    IBinder getServiceBinder() throws RemoteException;

    String getPackageName() throws RemoteException;


    /**
     * Receiving base class: the object is itself the Binder, so handing it to another process lets
     * that process build a Proxy around it, while callers in the same process get it back
     * unwrapped from asInterface.
     */
    abstract class Stub extends Binder implements IVClient {

        /**
         * Transaction codes are the wire identifiers, running 1 to 9 in an order unrelated to the
         * method declarations. Stub and Proxy look them up from these constants, so a peer that
         * sends a different number for a call falls through to the default branch of onTransact
         * instead.
         */
        static final int TRANSACTION_startActivity = 9;

        static final int TRANSACTION_getAppThread = 5;

        static final int TRANSACTION_bindService = 3;

        static final int TRANSACTION_acquireProvider = 4;

        static final int TRANSACTION_releaseBinder = 2;

        static final int TRANSACTION_setProcessName = 8;

        static final int TRANSACTION_notifyEvent = 1;

        static final int TRANSACTION_getServiceBinder = 6;

        static final int TRANSACTION_getPackageName = 7;

        /**
         * Interface token: Proxy writes it at the head of every request, onTransact checks it with
         * enforceInterface, and queryLocalInterface uses it as the key for the same-process
         * shortcut.
         */
        private static final String DESCRIPTOR = "com.soldevo.virtual.client.IVClient";

        /**
         * Registering this object under the descriptor is what lets queryLocalInterface in
         * asInterface return it directly rather than building a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and returns the object itself when the binder lives in
         * this process, so calls skip parceling. Any other binder is wrapped in a new Proxy, one
         * per call of this method.
         */
        public static IVClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IVClient)) {
                return (IVClient) iin;
            }
            return new IVClient.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without an interface check, since it
                // carries no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyEvent: {
                    // enforceInterface throws SecurityException when the leading token is not this
                    // descriptor, so a request meant for another interface never reaches
                    // notifyEvent.
                    data.enforceInterface(DESCRIPTOR);
                    String event = data.readString();
                    android.os.IBinder callbackBinder = data.readStrongBinder();

                    Intent eventData;
                    // A leading int marks a nullable parcelable: 0 means null, and any nonzero
                    // value means an Intent follows. Proxy writes 1 for a present Intent, so the
                    // sequence string, binder, 1, Intent bytes produces a non-null eventData here.
                    if (data.readInt() != 0) {
                        eventData = Intent.CREATOR.createFromParcel(data);
                    } else {
                        eventData = null;
                    }
                    this.notifyEvent(event, callbackBinder, eventData);
                    // Proxy's readException consumes this header, so it must come before any
                    // result value or the caller would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_releaseBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.IBinder binder = data.readStrongBinder();
                    this.releaseBinder(binder);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bindService: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag scheme as notifyEvent: the ComponentName is optional and
                    // is read before the binder, matching the write order in Proxy.bindService.
                    ComponentName name;
                    if (data.readInt() != 0) {
                        name = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        name = null;
                    }
                    android.os.IBinder clienBinder = data.readStrongBinder();
                    android.os.IBinder result = this.bindService(name, clienBinder);
                    reply.writeNoException();
                    // The returned binder, which may be null, goes after the exception header;
                    // Proxy reads it with readStrongBinder in the same position.
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_acquireProvider: {
                    data.enforceInterface(DESCRIPTOR);
                    // The ProviderInfo is sent behind a presence flag, so a null info arrives here
                    // as null instead of an empty object.
                    ProviderInfo providerInfo;
                    if (data.readInt() != 0) {
                        providerInfo = ProviderInfo.CREATOR.createFromParcel(data);
                    } else {
                        providerInfo = null;
                    }
                    android.os.IBinder _result = this.acquireProvider(providerInfo);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getAppThread: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.IBinder result = this.getAppThread();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getServiceBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.IBinder result = this.getServiceBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getPackageName: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is written after the header, so a null result reaches the caller
                    // as null.
                    String pkgName = this.getPackageName();
                    reply.writeNoException();
                    reply.writeString(pkgName);
                    return true;
                }
                case TRANSACTION_setProcessName: {
                    data.enforceInterface(DESCRIPTOR);
                    // The process name travels as a plain string with no presence flag, because
                    // Parcel strings already encode null.
                    String processName = data.readString();
                    this.setProcessName(processName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startActivity: {
                    // Request layout: binder token, flag plus optional Intent, resolvedType
                    // string, userId int, flag plus optional Bundle. Reordering any of these here
                    // or in Proxy.startActivity shifts every later read.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder token = data.readStrongBinder();
                    Intent intent;
                    if (data.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }
                    String resolvedType = data.readString();
                    int userId = data.readInt();
                    Bundle options;
                    if (data.readInt() != 0) {
                        options = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        options = null;
                    }

                    int result = this.startActivity(token, intent, resolvedType, userId, options);
                    reply.writeNoException();
                    // The int result is the only reply payload after the header, read back by
                    // Proxy with readInt.
                    reply.writeInt(result);
                    return true;
                }
                default: {
                    // Codes not handled above go to Binder.onTransact, which returns false for
                    // codes it does not know. That false is what Proxy's transact sees and what
                    // triggers its fallback.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Only the first non-null implementation is kept. A null argument, or any call after one
         * has been stored, returns false and changes nothing. The value is stored in Proxy's
         * static field, so every Proxy in the process shares it.
         */
        public static boolean setDefaultImpl(IVClient impl) {
            if ((IVClient.Stub.Proxy.sDefaultImpl == null) && (impl != null)) {
                IVClient.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IVClient getDefaultImpl() {
            return IVClient.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The Stub is the Binder itself, so it returns this rather than a separate object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling side: each method packs arguments in the same order onTransact reads them, sends
         * them with flags 0, so the call waits for the reply, and reads the reply only if the
         * remote side handled the code.
         */
        private static class Proxy implements IVClient {

            /**
             * Process-wide fallback, written only through setDefaultImpl and read through
             * getDefaultImpl, consulted when the remote transact returns false.
             */
            public static IVClient sDefaultImpl;

            /**
             * Binder of the remote Stub. Every call goes through it, and asBinder hands it out so
             * the proxy can be passed on to other calls or processes.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IVClient.Stub.DESCRIPTOR;
            }

            @Override
            public void notifyEvent(String event, IBinder callbackBinder, Intent eventData) throws RemoteException {
                // Both parcels come from the framework pool and are returned in the finally block.
                // That block runs on normal completion, on the fallback return and when an
                // exception propagates.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first because onTransact enforces it before
                    // reading anything else.
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeStrongBinder(callbackBinder);
                    // A flag of 1 followed by the Intent, or 0 alone for null, matches the readInt
                    // check in onTransact.
                    if (eventData != null) {
                        _data.writeInt(1);
                        eventData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // A false status means the remote onTransact did not handle this code. Only
                    // then is the call repeated on the fallback implementation with the original
                    // arguments, and the reply parcel is ignored.
                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_notifyEvent, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        IVClient.Stub.getDefaultImpl().notifyEvent(event, callbackBinder, eventData);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in place of the no-exception
                    // header. For a void call this is the only reply content.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void releaseBinder(IBinder binder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    // The binder is written as a strong reference so the remote side receives a
                    // usable handle to the same object.
                    _data.writeStrongBinder(binder);
                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_releaseBinder, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        IVClient.Stub.getDefaultImpl().releaseBinder(binder);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder bindService(ComponentName name, IBinder clienBinder) throws RemoteException {
                IBinder result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    // The ComponentName must be flagged and written before the client binder,
                    // because onTransact reads in that order.
                    if (name != null) {
                        _data.writeInt(1);
                        name.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(clienBinder);
                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_bindService, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        // The early return inside try still runs the finally block, so both
                        // parcels are recycled on the fallback path too.
                        return IVClient.Stub.getDefaultImpl().bindService(name, clienBinder);
                    }
                    _reply.readException();
                    // The result binder is read only after readException, since it follows the
                    // header in the reply.
                    result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }


            @Override
            public IBinder acquireProvider(ProviderInfo info) throws RemoteException {
                IBinder result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    // A null info is sent as a lone 0 so the remote side receives null rather than
                    // failing to unparcel.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_acquireProvider, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        return IVClient.Stub.getDefaultImpl().acquireProvider(info);
                    }
                    _reply.readException();
                    result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }


            @Override
            public IBinder getAppThread() throws RemoteException {
                IBinder result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);

                    // The request carries only the token, since this call has no arguments.
                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_getAppThread, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        return IVClient.Stub.getDefaultImpl().getAppThread();
                    }

                    _reply.readException();

                    result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public IBinder getServiceBinder() throws RemoteException {
                IBinder result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    // Same shape as getAppThread: a token-only request and a binder result read
                    // after the exception header.
                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_getServiceBinder, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        return IVClient.Stub.getDefaultImpl().getServiceBinder();
                    }
                    _reply.readException();

                    result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getPackageName() throws RemoteException {
                String result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_getPackageName, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        return IVClient.Stub.getDefaultImpl().getPackageName();
                    }
                    _reply.readException();
                    // readString returns null when the remote side wrote a null name.
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void setProcessName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    // Written as a plain string, mirroring readString in onTransact.
                    _data.writeString(name);
                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_setProcessName, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        IVClient.Stub.getDefaultImpl().setProcessName(name);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startActivity(IBinder token, Intent intent, String resolvedType, int userId, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Fields go out in the order token, Intent, resolvedType, userId, options,
                    // with flags in front of the two optional parcelables. For example, a null
                    // options writes 0 as the final int.
                    _data.writeInterfaceToken(IVClient.Stub.DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(resolvedType);
                    _data.writeInt(userId);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(IVClient.Stub.TRANSACTION_startActivity, _data, _reply, 0);
                    if ((!_status) && (IVClient.Stub.getDefaultImpl() != null)) {
                        return IVClient.Stub.getDefaultImpl().startActivity(token, intent, resolvedType, userId, options);
                    }

                    _reply.readException();

                    // The int is read inside try, so its value is captured before finally recycles
                    // the reply parcel.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    /**
     * Inert implementation: each call returns 0 or null, or does nothing. It can be installed with
     * setDefaultImpl so calls on unhandled codes get these neutral answers.
     */
    class DefaultImpl implements IVClient {
        @Override
        public int startActivity(IBinder token, Intent intent, String resolvedType, int userId, Bundle options) throws RemoteException {
            // Returns 0 without doing anything, so a caller cannot tell from the value alone
            // whether the fallback or a remote implementation answered.
            return 0;
        }

        @Override
        public IBinder getAppThread() throws RemoteException {
            return null;
        }

        @Override
        public IBinder bindService(ComponentName name, IBinder clienBinder) throws RemoteException {
            return null;
        }

        @Override
        public IBinder acquireProvider(ProviderInfo info) throws RemoteException {
            return null;
        }

        @Override
        public void releaseBinder(IBinder binder) throws RemoteException {

        }

        @Override
        public void setProcessName(String name) throws RemoteException {

        }

        @Override
        public void notifyEvent(String event, IBinder binder, Intent data) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Returns null, so this object has no Binder of its own and cannot itself be sent to
            // another process.
            return null;
        }

        @Override
        public IBinder getServiceBinder() throws RemoteException {
            return null;
        }

        @Override
        public String getPackageName() throws RemoteException {
            return null;
        }
    }
}

/*
 * A Binder IPC interface with two boolean queries about an avatar. Stub is the receiving side: it
 * decodes each transaction code and calls the matching abstract method. Proxy is the calling side:
 * it writes the interface token, sends the transaction and reads back the result. asInterface
 * returns the object itself when caller and Stub share a process, and a Proxy otherwise. Both
 * booleans travel as an int, 1 for true and 0 for false.
 */
package soldevo;

public interface AvatarInterface extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements AvatarInterface {
        /**
         * Both ends must use the same descriptor string. Proxy writes it as the interface token
         * and onTransact checks it with enforceInterface.
         */
        private static final java.lang.String DESCRIPTOR = "com.soldevo.virtual.avatar.IAvatar";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface return this object
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.soldevo.virtual.avatar.IAvatar interface,
         * generating a proxy if needed.
         */
        public static AvatarInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the Binder lives in this process, so calls go straight to
            // the object with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AvatarInterface))) {
                return ((AvatarInterface) iin);
            }
            return new AvatarInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Standard Binder query: the reply is just the descriptor, with no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_hasAvatar: {
                    // Throws SecurityException when the caller's interface token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.hasAvatar();
                    reply.writeNoException();
                    // Writes true as 1 and false as 0. Proxy treats any non-zero int as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isAvatarEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAvatarEnabled();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface. Each method marshals one call into parcels and sends it
         * over the remote IBinder.
         */
        private static class Proxy implements AvatarInterface {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean hasAvatar() throws android.os.RemoteException {
                // Parcels come from a shared pool and go back to it in the finally block, even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a synchronous call that blocks until the remote side
                    // writes its reply.
                    remote.transact(Stub.TRANSACTION_hasAvatar, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAvatarEnabled() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isAvatarEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Stub and Proxy read these shared constants, so both ends of a call must agree on their
         * values.
         */
        static final int TRANSACTION_hasAvatar = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isAvatarEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * Through a Proxy this call can throw RemoteException if the remote process cannot be reached.
     */
    boolean hasAvatar() throws android.os.RemoteException;

    boolean isAvatarEnabled() throws android.os.RemoteException;
}

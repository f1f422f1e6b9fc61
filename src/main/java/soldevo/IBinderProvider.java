package soldevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for getting, putting and removing a service binder by its int tag.
 */
public interface IBinderProvider extends IInterface {

    IBinder getBinder(int tag) throws RemoteException;

    void putBinder(int tag, IBinder binder) throws RemoteException;

    void removeBinder(int tag) throws RemoteException;

    abstract class Stub extends Binder implements IBinderProvider {
        private static final String DESCRIPTOR = "com.soldevo.virtual.service.IBinderProvider";
        static final int TRANSACTION_getBinder = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_putBinder = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeBinder = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getBinder:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder binder = getBinder(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                case TRANSACTION_putBinder:
                    data.enforceInterface(DESCRIPTOR);
                    int tag = data.readInt();
                    putBinder(tag, data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeBinder:
                    data.enforceInterface(DESCRIPTOR);
                    removeBinder(data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}

package soldevo;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the statistics service (NotifyService): page records and events to store for upload. */
public interface StatisticsManager extends IInterface {

    void reportEvent(AppUsageRecord record, String source) throws RemoteException;

    void recordEvent(String pkg, int event, String info, String extra) throws RemoteException;

    abstract class Stub extends Binder implements StatisticsManager {
        private static final String DESCRIPTOR = "soldevo.StatisticsManager";
        static final int TRANSACTION_reportEvent = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_recordEvent = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_reportEvent:
                    data.enforceInterface(DESCRIPTOR);
                    AppUsageRecord record = data.readInt() != 0 ? AppUsageRecord.CREATOR.createFromParcel(data) : null;
                    reportEvent(record, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_recordEvent:
                    data.enforceInterface(DESCRIPTOR);
                    recordEvent(data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

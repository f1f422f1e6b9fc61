/*
 * Declares a Binder interface for registering and checking a lock described by VirtualLockInfo and
 * for fetching a lock id, with the stub and proxy that carry those calls across processes.
 * asInterface returns the local implementation when there is one, and otherwise a proxy that
 * marshals each call into a Parcel and calls transact. onTransact reads the same fields in the
 * same order, calls the subclass's method and writes the result after an exception header. Each
 * VirtualLockInfo argument is preceded by an int flag so that null can be sent.
 */
package soldevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the virtual lock manager service. */
public interface VirtualLockManagerService extends IInterface {
  long registerLock(VirtualLockInfo vlinfo) throws RemoteException;
  int checkLock(VirtualLockInfo vlinfo) throws RemoteException;
  long getLockId() throws RemoteException;
  abstract class VirtualLockManagerServiceStub extends Binder implements VirtualLockManagerService {
    private static final String DESCRIPTOR = "com.rpa.servicemodule.IVirtualLockManagerService";
    /**
     * registerLock, checkLock and getLockId take the first three call codes in that order, and
     * both ends must keep this numbering.
     */
    static final int TRANSACTION_registerLock = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_checkLock = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getLockId = IBinder.FIRST_CALL_TRANSACTION + 2;
    public VirtualLockManagerServiceStub() {
      // Attaching under DESCRIPTOR lets queryLocalInterface, and so asInterface, return this
      // object directly in its own process.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static VirtualLockManagerService asInterface(IBinder binder) {
      if(binder == null) {
        return null;
      }
      IInterface obj = binder.queryLocalInterface(DESCRIPTOR);
      if(obj != null && (obj instanceof VirtualLockManagerService)) {
        return (VirtualLockManagerService) obj;
      }
      return new VirtualLockManagerServiceProxy(binder);
    }
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_registerLock:
          data.enforceInterface(DESCRIPTOR);
          VirtualLockInfo registerLockVLInfoArg;
          // The proxy writes 1 before a non-null VirtualLockInfo and 0 for null; on 0 nothing more
          // is read and the method receives null.
          if(data.readInt() != 0) {
            // createFromParcel reads the fields that VirtualLockInfo.writeToParcel wrote, so both
            // must keep the same field order.
            registerLockVLInfoArg = VirtualLockInfo.CREATOR.createFromParcel(data);
          } else {
            registerLockVLInfoArg = null;
          }
          long registerLockLongResult = this.registerLock(registerLockVLInfoArg);
          // The result follows writeNoException so the proxy's readException finds the header
          // first; this long is read back with readLong.
          reply.writeNoException();
          reply.writeLong(registerLockLongResult);
          return true;
        case TRANSACTION_checkLock:
          data.enforceInterface(DESCRIPTOR);
          VirtualLockInfo checkLockVLInfoArg;
          if(data.readInt() != 0) {
            checkLockVLInfoArg = VirtualLockInfo.CREATOR.createFromParcel(data);
          } else {
            checkLockVLInfoArg = null;
          }
          int checkLockIntResult = this.checkLock(checkLockVLInfoArg);
          reply.writeNoException();
          reply.writeInt(checkLockIntResult);
          return true;
        // Takes no arguments, so only the interface token is checked.
        case TRANSACTION_getLockId:
          data.enforceInterface(DESCRIPTOR);
          long getLockIdLongResult = this.getLockId();
          reply.writeNoException();
          reply.writeLong(getLockIdLongResult);
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    @Override
    public IBinder asBinder() {
      return this;
    }
    private static class VirtualLockManagerServiceProxy implements VirtualLockManagerService {
      private IBinder remote;
      VirtualLockManagerServiceProxy(IBinder remote) {
        this.remote = remote;
      }
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      @Override
      public long registerLock(VirtualLockInfo vlinfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Mirrors the 1/0 presence flag that onTransact reads; a null vlinfo sends only the
          // token and the int 0.
          if(vlinfo != null) {
            data.writeInt(1);
            vlinfo.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          this.remote.transact(TRANSACTION_registerLock, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public int checkLock(VirtualLockInfo vlinfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if(vlinfo != null) {
            data.writeInt(1);
            vlinfo.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          this.remote.transact(TRANSACTION_checkLock, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public long getLockId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getLockId, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
    }
  }
}

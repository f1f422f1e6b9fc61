/*
 * Declares a Binder interface with three calls that look up, register and drop an IBinder under a
 * string name, plus the stub and proxy that carry those calls between processes. asInterface
 * returns the local object when the binder is in the same process, and otherwise wraps it in a
 * proxy that writes the interface token and arguments into a Parcel and calls transact. onTransact
 * checks the token, reads the arguments in the same order, calls the subclass's method and writes
 * the reply. Both sides must agree on transaction codes and argument order.
 */
package soldevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface for getting, adding and removing named services. */
public interface ServiceFetcher extends IInterface {
  IBinder getService(String name) throws RemoteException;
  void addService(String name, IBinder service) throws RemoteException;
  void removeService(String name) throws RemoteException;
  abstract class ServiceFetcherStub extends Binder implements ServiceFetcher {
    private static final String DESCRIPTOR = "com.rpa.servicemodule.IServiceFetcher";
    /**
     * Codes run on from FIRST_CALL_TRANSACTION; client and service must use the same numbering, so
     * inserting a method in the middle shifts every later code.
     */
    static final int TRANSACTION_getService = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_addService = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_removeService = IBinder.FIRST_CALL_TRANSACTION + 2;
    public ServiceFetcherStub() {
      // Attaching under DESCRIPTOR lets queryLocalInterface find this object, which is how
      // asInterface skips the proxy in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static ServiceFetcher asInterface(IBinder binder) {
      if(binder == null) {
        return null;
      }
      // A local match needs no marshalling; a null or foreign result falls through to a proxy.
      IInterface obj = binder.queryLocalInterface(DESCRIPTOR);
      if(obj != null && (obj instanceof ServiceFetcher)) {
        return (ServiceFetcher) obj;
      }
      return new ServiceFetcherProxy(binder);
    }
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_getService:
          // Throws SecurityException if the caller's token is not DESCRIPTOR, so a mismatched
          // interface fails before any argument is read.
          data.enforceInterface(DESCRIPTOR);
          String getServiceStringArg = data.readString();
          IBinder getServiceIBinderResult = this.getService(getServiceStringArg);
          // writeNoException must come before the result so the proxy's readException consumes the
          // header before reading the binder.
          reply.writeNoException();
          reply.writeStrongBinder(getServiceIBinderResult);
          return true;
        case TRANSACTION_addService:
          data.enforceInterface(DESCRIPTOR);
          String addServiceStringArg = data.readString();
          IBinder addServiceIBinderArg = data.readStrongBinder();
          this.addService(addServiceStringArg, addServiceIBinderArg);
          reply.writeNoException();
          return true;
        case TRANSACTION_removeService:
          data.enforceInterface(DESCRIPTOR);
          String removeServiceStringArg = data.readString();
          this.removeService(removeServiceStringArg);
          reply.writeNoException();
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    @Override
    public IBinder asBinder() {
      return this;
    }
    private static class ServiceFetcherProxy implements ServiceFetcher {
      private IBinder remote;
      ServiceFetcherProxy(IBinder remote) {
        this.remote = remote;
      }
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      @Override
      public IBinder getService(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Both Parcels come from a pool and are returned in finally, even when transact or
        // readException throws.
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(name);
          this.remote.transact(TRANSACTION_getService, data, reply, 0);
          reply.readException();
          IBinder result = reply.readStrongBinder();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public void addService(String name, IBinder service) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(name);
          data.writeStrongBinder(service);
          this.remote.transact(TRANSACTION_addService, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
      @Override
      public void removeService(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(name);
          this.remote.transact(TRANSACTION_removeService, data, reply, 0);
          reply.readException();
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

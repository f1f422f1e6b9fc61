/*
 * Defines a Binder interface for package, component, intent-resolution and permission queries,
 * together with a server-side stub and a client-side proxy that carry those calls between
 * processes. A caller wraps a binder with asInterface. When the service lives in the same process
 * it gets the service object itself; otherwise it gets a proxy that writes the interface token and
 * the arguments into a Parcel, sends them under a numeric transaction code and reads the reply. On
 * the receiving side onTransact switches on that code, checks the token, reads the arguments in
 * exactly the order the proxy wrote them and calls the abstract method. It then writes a
 * no-exception header before the result. Nullable Parcelable values travel behind an int marker of
 * 1 or 0 in both directions. A single process-wide default implementation, stored at most once,
 * answers a proxy call whenever the remote binder reports that it did not handle the code.
 */
package soldevo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a call may cross a process boundary through the
 * proxy; when asInterface returns a local object, the same methods are plain Java calls with no
 * parceling.
 */
public interface VirtualPackageManager extends IInterface {
  /**
   * Sent as two strings and then an int, and answered with a single int written without a marker;
   * the stub hands back whatever int the implementation returns, unchanged.
   */
  int checkPermission(String paramString1, String paramString2, int paramInt) throws RemoteException;
  
  /**
   * The result may be null. On the wire a null result is a lone 0 marker, and a nonzero marker is
   * followed by the PackageInfo's parceled fields.
   */
  PackageInfo getPackageInfo(String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * This is the one method the stub handles in the shared code after its switch rather than inside
   * a case. It takes a string and then an int, and the reply carries a single int.
   */
  int getPackageUid(String paramString, int paramInt) throws RemoteException;
  
  TaskInfoParcel getVirtualUser(int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Server-side base class. A service extends it and implements the interface methods, and Binder
   * delivers each incoming call to onTransact, which unmarshals the arguments, calls the matching
   * method on this object and marshals the result. The class is both the Binder and the
   * IInterface.
   */
  abstract class PackageManagerStub extends Binder implements VirtualPackageManager {
    /**
     * Transaction codes are the wire contract between proxy and stub. Each of the 28 methods has
     * its own number from 1 to 28, and both sides must use the same value, so renumbering one
     * breaks any caller or service built against the old number.
     */
    static final int TRANSACTION_getVirtualUser = 17;
    
    static final int TRANSACTION_getRunningUser = 18;
    
    static final int TRANSACTION_getPermissionInfo = 19;
    
    static final int TRANSACTION_queryPermissionsByGroup = 20;
    
    static final int TRANSACTION_getPermissionGroupInfo = 21;
    
    static final int TRANSACTION_getAllPermissionGroups = 22;
    
    static final int TRANSACTION_resolveContentProvider = 23;
    
    static final int TRANSACTION_getApplicationInfo = 24;
    
    static final int TRANSACTION_getVirtualUserByPackage = 25;
    
    static final int TRANSACTION_getPackageInstallInfos = 26;
    
    static final int TRANSACTION_getSharedUidPackages = 27;
    
    static final int TRANSACTION_getNativeLibraryPath = 28;
    
    /**
     * Interface token. It is written by every proxy call and checked by enforceInterface in every
     * stub case.
     */
    private static final String DESCRIPTOR = "com.soldevo.virtual.service.IPackageManager";
    
    /**
     * Code 1 equals Binder's first user transaction code. Its case in onTransact only breaks out
     * of the switch, leaving the statements after the switch to do the work.
     */
    static final int TRANSACTION_getPackageUid = 1;
    
    static final int TRANSACTION_getPackagesForUid = 2;
    
    static final int TRANSACTION_getLibraryNames = 3;
    
    static final int TRANSACTION_checkPermission = 4;
    
    static final int TRANSACTION_getPackageInfo = 5;
    
    static final int TRANSACTION_getActivityInfo = 6;
    
    static final int TRANSACTION_isIntentResolvable = 7;
    
    static final int TRANSACTION_getReceiverInfo = 8;
    
    static final int TRANSACTION_getServiceInfo = 9;
    
    static final int TRANSACTION_getProviderInfo = 10;
    
    static final int TRANSACTION_resolveIntent = 11;
    
    static final int TRANSACTION_queryIntentActivities = 12;
    
    static final int TRANSACTION_queryIntentServices = 13;
    
    static final int TRANSACTION_resolveService = 14;
    
    static final int TRANSACTION_queryIntentReceivers = 15;
    
    static final int TRANSACTION_queryIntentContentProviders = 16;
    
    /**
     * Registering this object under the token makes queryLocalInterface on this binder return it.
     * That is what lets asInterface skip parceling entirely when caller and service share a
     * process.
     */
    public PackageManagerStub() {
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Turns a raw binder into the interface. A null binder yields null. A binder with a local
     * interface of this type registered under the token is returned as that object. Any other
     * binder is wrapped in a new proxy on every call, so code that wants one proxy per binder has
     * to keep the first one.
     */
    public static VirtualPackageManager asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      // Returns non-null only for a binder object living in this process that was attached with
      // the same token; a binder from another process gives null here and falls through to the
      // proxy.
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (iInterface != null && iInterface instanceof VirtualPackageManager)
        return (VirtualPackageManager)iInterface; 
      return new PackageManagerProxy(binder);
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        default:
          // Codes not listed here go to Binder's base handling, which covers a few system codes
          // and reports the rest as unhandled; the calling proxy sees that as a false result from
          // transact.
          return super.onTransact(code, data, reply, flags);
        // Answers a descriptor query with the token string and carries no interface token to
        // enforce.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_getNativeLibraryPath: {
          // Reads and checks the token the proxy wrote first, throwing SecurityException on a
          // mismatch. It must precede every argument read, because the token sits at the front of
          // the data parcel.
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          String result = getNativeLibraryPath(str);
          // The header must come before the result because the proxy calls readException before
          // reading any value. Omitting it would make the proxy read the result's first bytes as
          // the header.
          reply.writeNoException();
          // A null path is written as a null string and the proxy's readString gives back null, so
          // no marker is needed for strings.
          reply.writeString(result);
          return true;
        }
        case TRANSACTION_getSharedUidPackages: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          List<String> list = getSharedUidPackages(str);
          reply.writeNoException();
          // A null list is written with a negative count and rebuilt as null by
          // createStringArrayList on the proxy side, so null and empty lists stay distinct.
          reply.writeStringList(list);
          return true;
        }
        case TRANSACTION_getPackageInstallInfos: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          // The two ints are read first then second, matching the proxy's writes. Because both are
          // plain ints, swapping these reads would not fail; it would silently swap the arguments
          // passed to the implementation.
          int i = data.readInt();
          int j = data.readInt();
          List<PackageInstallInfo> list = getPackageInstallInfos(str, i, j);
          reply.writeNoException();
          // writeTypedList puts a null marker before each element, so null entries inside the list
          // survive the trip. The proxy rebuilds the elements with PackageInstallInfo's CREATOR.
          reply.writeTypedList(list);
          return true;
        }
        case TRANSACTION_getVirtualUserByPackage: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          TaskInfoParcel taskInfo = getVirtualUserByPackage(str, i, j);
          reply.writeNoException();
          // Writes a 1 marker followed by the object, or a lone 0 for null, matching the check the
          // proxy makes before it calls the type's CREATOR.
          if (taskInfo != null) {
            reply.writeInt(1);
            // The flag tells the object it is being written as a return value.
            taskInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_getApplicationInfo: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // A null ApplicationInfo is an ordinary answer; it is sent as a 0 marker and is not
          // reported as an exception.
          ApplicationInfo applicationInfo = getApplicationInfo(str, i, j);
          reply.writeNoException();
          if (applicationInfo != null) {
            reply.writeInt(1);
            applicationInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_resolveContentProvider: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // The string and two ints are read in the same order as for getApplicationInfo and
          // getPackageInfo, so these three codes share an argument layout and differ only in their
          // result type.
          ProviderInfo providerInfo = resolveContentProvider(str, i, j);
          reply.writeNoException();
          if (providerInfo != null) {
            reply.writeInt(1);
            providerInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_getAllPermissionGroups: {
          data.enforceInterface(DESCRIPTOR);
          int i = data.readInt();
          // Only one int is read for this code, so the proxy must send exactly one int after the
          // token.
          List<PermissionGroupInfo> list = getAllPermissionGroups(i);
          reply.writeNoException();
          reply.writeTypedList(list);
          return true;
        }
        case TRANSACTION_getPermissionGroupInfo: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          int i = data.readInt();
          // Permission lookups read a string and a single int, one int fewer than the package
          // lookups above.
          PermissionGroupInfo permissionGroupInfo = getPermissionGroupInfo(str, i);
          reply.writeNoException();
          if (permissionGroupInfo != null) {
            reply.writeInt(1);
            permissionGroupInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_queryPermissionsByGroup: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          int i = data.readInt();
          // Returns a list without a per-call marker; writeTypedList itself encodes null as a
          // negative count.
          List<PermissionInfo> list = queryPermissionsByGroup(str, i);
          reply.writeNoException();
          reply.writeTypedList(list);
          return true;
        }
        case TRANSACTION_getPermissionInfo: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          int i = data.readInt();
          PermissionInfo permissionInfo = getPermissionInfo(str, i);
          reply.writeNoException();
          if (permissionInfo != null) {
            reply.writeInt(1);
            permissionInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        // Codes 17 and 18 share the same layout: two ints in, a nullable TaskInfoParcel out. Only the
        // code selects which method runs.
        case TRANSACTION_getRunningUser: {
          data.enforceInterface(DESCRIPTOR);
          int i = data.readInt();
          int j = data.readInt();
          TaskInfoParcel taskInfo = getRunningUser(i, j);
          reply.writeNoException();
          if (taskInfo != null) {
            reply.writeInt(1);
            taskInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_getVirtualUser: {
          data.enforceInterface(DESCRIPTOR);
          int i = data.readInt();
          int j = data.readInt();
          TaskInfoParcel taskInfo = getVirtualUser(i, j);
          reply.writeNoException();
          if (taskInfo != null) {
            reply.writeInt(1);
            taskInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_queryIntentContentProviders: {
          data.enforceInterface(DESCRIPTOR);
          Intent intent;
          // The Intent is preceded by a marker. For example, a null Intent arrives as 0 followed
          // directly by the string and the two ints, so after reading 0 the next read is already
          // the string.
          if (data.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(data);
          } else {
            intent = null;
          } 
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // The implementation receives null whenever the caller passed no Intent, so it can see a
          // null first argument here and in the other intent-based codes.
          List<ResolveInfo> list = queryIntentContentProviders(intent, str, i, j);
          reply.writeNoException();
          reply.writeTypedList(list);
          return true;
        }
        case TRANSACTION_queryIntentReceivers: {
          data.enforceInterface(DESCRIPTOR);
          Intent intent;
          if (data.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(data);
          } else {
            intent = null;
          } 
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // Same layout as the other intent queries: nullable Intent, string, int, int, then a
          // list of ResolveInfo in the reply.
          List<ResolveInfo> list = queryIntentReceivers(intent, str, i, j);
          reply.writeNoException();
          reply.writeTypedList(list);
          return true;
        }
        case TRANSACTION_resolveService: {
          data.enforceInterface(DESCRIPTOR);
          Intent intent;
          if (data.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(data);
          } else {
            intent = null;
          } 
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // Unlike the query codes nearby, which return lists, this code returns a single
          // ResolveInfo behind a 1 or 0 marker.
          ResolveInfo resolveInfo = resolveService(intent, str, i, j);
          reply.writeNoException();
          if (resolveInfo != null) {
            reply.writeInt(1);
            resolveInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_queryIntentServices: {
          data.enforceInterface(DESCRIPTOR);
          Intent intent;
          if (data.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(data);
          } else {
            intent = null;
          } 
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // The list is written as returned. An empty list and a null list reach the proxy as
          // different values.
          List<ResolveInfo> list = queryIntentServices(intent, str, i, j);
          reply.writeNoException();
          reply.writeTypedList(list);
          return true;
        }
        case TRANSACTION_queryIntentActivities: {
          data.enforceInterface(DESCRIPTOR);
          Intent intent;
          if (data.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(data);
          } else {
            intent = null;
          } 
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          List<ResolveInfo> list = queryIntentActivities(intent, str, i, j);
          reply.writeNoException();
          reply.writeTypedList(list);
          return true;
        }
        case TRANSACTION_resolveIntent: {
          data.enforceInterface(DESCRIPTOR);
          Intent intent;
          if (data.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(data);
          } else {
            intent = null;
          } 
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // Shares its argument and reply layout with resolveService; only the transaction code
          // picks which method runs.
          ResolveInfo resolveInfo = resolveIntent(intent, str, i, j);
          reply.writeNoException();
          if (resolveInfo != null) {
            reply.writeInt(1);
            resolveInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_getProviderInfo: {
          data.enforceInterface(DESCRIPTOR);
          ComponentName componentName;
          // ComponentName uses the same marker scheme as Intent and is rebuilt through its CREATOR
          // only after a nonzero marker. After a 0 marker, the next read is already the first int.
          if (data.readInt() != 0) {
            componentName = ComponentName.CREATOR.createFromParcel(data);
          } else {
            componentName = null;
          } 
          int i = data.readInt();
          int j = data.readInt();
          // The two ints follow the component in the order getActivityInfo, getServiceInfo and
          // getReceiverInfo also use, so these four codes share one argument layout.
          ProviderInfo providerInfo = getProviderInfo(componentName, i, j);
          reply.writeNoException();
          if (providerInfo != null) {
            reply.writeInt(1);
            providerInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_getServiceInfo: {
          data.enforceInterface(DESCRIPTOR);
          ComponentName componentName;
          if (data.readInt() != 0) {
            componentName = ComponentName.CREATOR.createFromParcel(data);
          } else {
            componentName = null;
          } 
          int i = data.readInt();
          int j = data.readInt();
          // ServiceInfo travels behind the same 1 or 0 marker as the other single-object results.
          ServiceInfo serviceInfo = getServiceInfo(componentName, i, j);
          reply.writeNoException();
          if (serviceInfo != null) {
            reply.writeInt(1);
            serviceInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_getReceiverInfo: {
          data.enforceInterface(DESCRIPTOR);
          ComponentName componentName;
          if (data.readInt() != 0) {
            componentName = ComponentName.CREATOR.createFromParcel(data);
          } else {
            componentName = null;
          } 
          int i = data.readInt();
          int j = data.readInt();
          // Receivers are answered with ActivityInfo, the same type getActivityInfo returns; only
          // the code tells the two apart on the wire.
          ActivityInfo activityInfo = getReceiverInfo(componentName, i, j);
          reply.writeNoException();
          if (activityInfo != null) {
            reply.writeInt(1);
            activityInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_isIntentResolvable: {
          data.enforceInterface(DESCRIPTOR);
          ComponentName componentName;
          // Two nullable values are read back to back, each with its own marker, component first
          // and Intent second. For example, a null component and a non-null Intent arrive as 0,
          // then 1 followed by the Intent's fields, then the string.
          if (data.readInt() != 0) {
            componentName = ComponentName.CREATOR.createFromParcel(data);
          } else {
            componentName = null;
          } 
          Intent intent;
          if (data.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(data);
          } else {
            intent = null;
          } 
          String str = data.readString();
          boolean result = isIntentResolvable(componentName, intent, str);
          reply.writeNoException();
          // The boolean is carried as an int: 1 for true and 0 for false.
          reply.writeInt(result ? 1 : 0);
          return true;
        }
        case TRANSACTION_getActivityInfo: {
          data.enforceInterface(DESCRIPTOR);
          ComponentName componentName;
          if (data.readInt() != 0) {
            componentName = ComponentName.CREATOR.createFromParcel(data);
          } else {
            componentName = null;
          } 
          int i = data.readInt();
          int j = data.readInt();
          ActivityInfo activityInfo = getActivityInfo(componentName, i, j);
          reply.writeNoException();
          if (activityInfo != null) {
            reply.writeInt(1);
            activityInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_getPackageInfo: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          int i = data.readInt();
          int j = data.readInt();
          // The same read order as resolveContentProvider and getApplicationInfo: string, first
          // int, second int.
          PackageInfo packageInfo = getPackageInfo(str, i, j);
          reply.writeNoException();
          if (packageInfo != null) {
            reply.writeInt(1);
            packageInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_checkPermission: {
          data.enforceInterface(DESCRIPTOR);
          String str1 = data.readString();
          String str2 = data.readString();
          int i = data.readInt();
          // The int result is written with no marker because a primitive cannot be null.
          int result = checkPermission(str1, str2, i);
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_getLibraryNames: {
          data.enforceInterface(DESCRIPTOR);
          String str = data.readString();
          List<String> list = getLibraryNames(str);
          reply.writeNoException();
          reply.writeStringList(list);
          return true;
        }
        case TRANSACTION_getPackagesForUid: {
          data.enforceInterface(DESCRIPTOR);
          int i = data.readInt();
          // A null array is written with a negative length, and the proxy's createStringArray
          // turns it back into null.
          String[] arrayOfString = getPackagesForUid(i);
          reply.writeNoException();
          reply.writeStringArray(arrayOfString);
          return true;
        }
        // Every other handled case returns inside the switch, and the default returns too. The
        // statements after the switch therefore run only for this code.
        case TRANSACTION_getPackageUid:
          break;
      } 
      data.enforceInterface(DESCRIPTOR);
      String str = data.readString();
      int i = data.readInt();
      // Runs after the token check and reads a string then an int, the same layout the proxy
      // writes for getPackageUid. The reply is the header followed by the int.
      int result = getPackageUid(str, i);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
    
    /**
     * Stores a process-wide fallback in the proxy's static field. Only the first non-null
     * implementation is kept. Passing null, or calling again after one has been stored, returns
     * false and leaves the stored value unchanged.
     */
    public static boolean setDefaultImpl(VirtualPackageManager impl) {
      if (VirtualPackageManager.PackageManagerStub.PackageManagerProxy.sDefaultImpl == null && impl != null) {
        VirtualPackageManager.PackageManagerStub.PackageManagerProxy.sDefaultImpl = impl;
        return true;
      } 
      return false;
    }
    
    /**
     * Each proxy method reads this only after its transaction reports that the remote side did not
     * handle the code; before setDefaultImpl succeeds it returns null.
     */
    public static VirtualPackageManager getDefaultImpl() {
      return VirtualPackageManager.PackageManagerStub.PackageManagerProxy.sDefaultImpl;
    }
    
    /**
     * Since the stub is both the Binder and the interface, passing this object to another process
     * sends the stub itself as the binder.
     */
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    /**
     * Client-side view of a remote service. Each method obtains a data and a reply Parcel, writes
     * the token and its arguments, sends them synchronously under its code, and then either defers
     * to the default implementation or checks for a remote exception and unmarshals the result.
     * Both parcels are recycled in finally on every path, including when an exception is thrown.
     */
    private static class PackageManagerProxy implements VirtualPackageManager {
      /**
       * Shared by every proxy in the process. It is written only through setDefaultImpl and read
       * through getDefaultImpl.
       */
      public static VirtualPackageManager sDefaultImpl;
      
      /**
       * The binder that every call of this proxy is sent through; it is set once in the
       * constructor.
       */
      private IBinder mRemote;
      
      PackageManagerProxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        // Returns the remote binder rather than the proxy, so handing this object back to Binder
        // sends the underlying service reference and not a wrapper.
        return this.mRemote;
      }
      
      /**
       * Not part of the interface; it reports the same token the stub checks.
       */
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
      
      @Override
      public int getPackageUid(String param2String, int param2Int) throws RemoteException {
        // Parcels come from a pool and go back through recycle in finally. The result must
        // therefore be fully read out of the reply before the method returns.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The token goes first because the stub's enforceInterface reads it before any argument.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          data.writeInt(param2Int);
          // Flag 0 makes a two-way call that blocks until the service has written its reply. A
          // false result means the remote object did not handle this code.
          boolean bool = this.mRemote.transact(TRANSACTION_getPackageUid, data, reply, 0);
          // On an unhandled code with a default registered, the call is answered locally with the
          // same arguments and the reply parcel is ignored. With no default registered, the reply
          // is read as if the call had succeeded.
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getPackageUid(param2String, param2Int); 
          // Rethrows an exception the service side recorded in the reply header. It must run
          // before any result is read, because the header comes first in the reply.
          reply.readException();
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public String[] getPackagesForUid(int param2Int) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(param2Int);
          boolean bool = this.mRemote.transact(TRANSACTION_getPackagesForUid, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getPackagesForUid(param2Int); 
          reply.readException();
          // Mirrors writeStringArray on the stub side, so a null array returned by the service
          // comes back as null here.
          return reply.createStringArray();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<String> getLibraryNames(String param2String) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          boolean bool = this.mRemote.transact(TRANSACTION_getLibraryNames, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getLibraryNames(param2String); 
          reply.readException();
          // A list the service returned as null comes back as null, not as an empty list, so
          // callers must check before iterating.
          return reply.createStringArrayList();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public int checkPermission(String param2String1, String param2String2, int param2Int) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The two strings are written in argument order and the stub reads them in that order.
          // Both are strings, so arguments swapped at the call site are not detected on the wire.
          data.writeString(param2String1);
          data.writeString(param2String2);
          data.writeInt(param2Int);
          boolean bool = this.mRemote.transact(TRANSACTION_checkPermission, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().checkPermission(param2String1, param2String2, param2Int); 
          reply.readException();
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public PackageInfo getPackageInfo(String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // For getPackageInfo(name, a, b) the data parcel holds the token, the string name, a,
          // then b. The stub reads string, int, int in that order and passes them through
          // unchanged.
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getPackageInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getPackageInfo(param2String, param2Int1, param2Int2); 
          reply.readException();
          PackageInfo packageInfo;
          // A nonzero marker means PackageInfo fields follow; zero means the service returned null
          // and nothing else follows.
          if (reply.readInt() != 0) {
            packageInfo = PackageInfo.CREATOR.createFromParcel(reply);
          } else {
            packageInfo = null;
          } 
          return packageInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ActivityInfo getActivityInfo(ComponentName param2ComponentName, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 and the component's fields, or only 0 for null, so the stub can tell the two
          // apart before it reads the ints that follow.
          if (param2ComponentName != null) {
            data.writeInt(1);
            // Flag 0 marks this as an argument write, in contrast to the stub, which writes its
            // results with the return-value flag.
            param2ComponentName.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getActivityInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getActivityInfo(param2ComponentName, param2Int1, param2Int2); 
          reply.readException();
          ActivityInfo activityInfo;
          if (reply.readInt() != 0) {
            activityInfo = ActivityInfo.CREATOR.createFromParcel(reply);
          } else {
            activityInfo = null;
          } 
          return activityInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public boolean isIntentResolvable(ComponentName param2ComponentName, Intent param2Intent, String param2String) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          boolean bool1;
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2ComponentName != null) {
            data.writeInt(1);
            param2ComponentName.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          // The Intent gets its own marker after the component's, keeping the order in which the
          // stub reads them.
          if (param2Intent != null) {
            data.writeInt(1);
            param2Intent.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(param2String);
          boolean bool = this.mRemote.transact(TRANSACTION_isIntentResolvable, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().isIntentResolvable(param2ComponentName, param2Intent, param2String); 
          reply.readException();
          // Any nonzero int is read as true; the stub itself writes only 1 or 0.
          if (reply.readInt() != 0) {
            bool1 = true;
          } else {
            bool1 = false;
          } 
          return bool1;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ActivityInfo getReceiverInfo(ComponentName param2ComponentName, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2ComponentName != null) {
            data.writeInt(1);
            param2ComponentName.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getReceiverInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getReceiverInfo(param2ComponentName, param2Int1, param2Int2); 
          reply.readException();
          ActivityInfo activityInfo;
          if (reply.readInt() != 0) {
            // Rebuilt as ActivityInfo, the same type getActivityInfo reads, because the stub
            // writes a receiver's answer with ActivityInfo as well.
            activityInfo = ActivityInfo.CREATOR.createFromParcel(reply);
          } else {
            activityInfo = null;
          } 
          return activityInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ServiceInfo getServiceInfo(ComponentName param2ComponentName, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2ComponentName != null) {
            data.writeInt(1);
            param2ComponentName.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getServiceInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getServiceInfo(param2ComponentName, param2Int1, param2Int2); 
          reply.readException();
          ServiceInfo serviceInfo;
          if (reply.readInt() != 0) {
            // ServiceInfo is rebuilt through its CREATOR only after a nonzero marker; otherwise
            // the method returns null without reading further.
            serviceInfo = ServiceInfo.CREATOR.createFromParcel(reply);
          } else {
            serviceInfo = null;
          } 
          return serviceInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ProviderInfo getProviderInfo(ComponentName param2ComponentName, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2ComponentName != null) {
            data.writeInt(1);
            param2ComponentName.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getProviderInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getProviderInfo(param2ComponentName, param2Int1, param2Int2); 
          reply.readException();
          ProviderInfo providerInfo;
          if (reply.readInt() != 0) {
            providerInfo = ProviderInfo.CREATOR.createFromParcel(reply);
          } else {
            providerInfo = null;
          } 
          return providerInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ResolveInfo resolveIntent(Intent param2Intent, String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null Intent is sent as a lone 0 marker, and the stub then passes null to
          // resolveIntent.
          if (param2Intent != null) {
            data.writeInt(1);
            param2Intent.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_resolveIntent, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().resolveIntent(param2Intent, param2String, param2Int1, param2Int2); 
          reply.readException();
          ResolveInfo resolveInfo;
          if (reply.readInt() != 0) {
            resolveInfo = ResolveInfo.CREATOR.createFromParcel(reply);
          } else {
            resolveInfo = null;
          } 
          return resolveInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<ResolveInfo> queryIntentActivities(Intent param2Intent, String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2Intent != null) {
            data.writeInt(1);
            param2Intent.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_queryIntentActivities, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().queryIntentActivities(param2Intent, param2String, param2Int1, param2Int2); 
          reply.readException();
          // Each element is rebuilt through ResolveInfo's CREATOR. Null entries written by the
          // stub come back as null elements, and a null list comes back as null.
          return reply.createTypedArrayList(ResolveInfo.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<ResolveInfo> queryIntentServices(Intent param2Intent, String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2Intent != null) {
            data.writeInt(1);
            param2Intent.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_queryIntentServices, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().queryIntentServices(param2Intent, param2String, param2Int1, param2Int2); 
          reply.readException();
          // Reads the same list format as queryIntentActivities; the two differ only in their
          // transaction code.
          return reply.createTypedArrayList(ResolveInfo.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ResolveInfo resolveService(Intent param2Intent, String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2Intent != null) {
            data.writeInt(1);
            param2Intent.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_resolveService, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().resolveService(param2Intent, param2String, param2Int1, param2Int2); 
          reply.readException();
          ResolveInfo resolveInfo;
          // Reads a single ResolveInfo, not a list, unlike the query methods around it.
          if (reply.readInt() != 0) {
            resolveInfo = ResolveInfo.CREATOR.createFromParcel(reply);
          } else {
            resolveInfo = null;
          } 
          return resolveInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<ResolveInfo> queryIntentReceivers(Intent param2Intent, String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2Intent != null) {
            data.writeInt(1);
            param2Intent.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_queryIntentReceivers, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().queryIntentReceivers(param2Intent, param2String, param2Int1, param2Int2); 
          reply.readException();
          // A broadcast query returns ResolveInfo entries in the same list format as the activity
          // and service queries.
          return reply.createTypedArrayList(ResolveInfo.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<ResolveInfo> queryIntentContentProviders(Intent param2Intent, String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (param2Intent != null) {
            data.writeInt(1);
            param2Intent.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_queryIntentContentProviders, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().queryIntentContentProviders(param2Intent, param2String, param2Int1, param2Int2); 
          reply.readException();
          // Provider queries also return ResolveInfo, in a list rebuilt element by element from
          // the reply.
          return reply.createTypedArrayList(ResolveInfo.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Sends two ints in order and expects the same nullable TaskInfoParcel layout as codes 18 and 25.
       */
      @Override
      public TaskInfoParcel getVirtualUser(int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getVirtualUser, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getVirtualUser(param2Int1, param2Int2); 
          reply.readException();
          TaskInfoParcel taskInfo;
          if (reply.readInt() != 0) {
            taskInfo = TaskInfoParcel.CREATOR.createFromParcel(reply);
          } else {
            taskInfo = null;
          } 
          return taskInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public TaskInfoParcel getRunningUser(int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getRunningUser, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getRunningUser(param2Int1, param2Int2); 
          reply.readException();
          TaskInfoParcel taskInfo;
          if (reply.readInt() != 0) {
            // Rebuilt through TaskInfoParcel's CREATOR, so that type must read back exactly the
            // fields its writeToParcel wrote on the service side.
            taskInfo = TaskInfoParcel.CREATOR.createFromParcel(reply);
          } else {
            taskInfo = null;
          } 
          return taskInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public PermissionInfo getPermissionInfo(String param2String, int param2Int) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The permission calls send only a string and one int, unlike the package calls, which
          // send two ints.
          data.writeString(param2String);
          data.writeInt(param2Int);
          boolean bool = this.mRemote.transact(TRANSACTION_getPermissionInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getPermissionInfo(param2String, param2Int); 
          reply.readException();
          PermissionInfo permissionInfo;
          if (reply.readInt() != 0) {
            permissionInfo = PermissionInfo.CREATOR.createFromParcel(reply);
          } else {
            permissionInfo = null;
          } 
          return permissionInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<PermissionInfo> queryPermissionsByGroup(String param2String, int param2Int) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          data.writeInt(param2Int);
          boolean bool = this.mRemote.transact(TRANSACTION_queryPermissionsByGroup, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().queryPermissionsByGroup(param2String, param2Int); 
          reply.readException();
          // Permissions come back as a typed list rebuilt with PermissionInfo's CREATOR; a null
          // list stays null.
          return reply.createTypedArrayList(PermissionInfo.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public PermissionGroupInfo getPermissionGroupInfo(String param2String, int param2Int) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          data.writeInt(param2Int);
          boolean bool = this.mRemote.transact(TRANSACTION_getPermissionGroupInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getPermissionGroupInfo(param2String, param2Int); 
          reply.readException();
          PermissionGroupInfo permissionGroupInfo;
          if (reply.readInt() != 0) {
            // PermissionGroupInfo is built only after a nonzero marker, matching the stub's 1 or 0
            // write.
            permissionGroupInfo = PermissionGroupInfo.CREATOR.createFromParcel(reply);
          } else {
            permissionGroupInfo = null;
          } 
          return permissionGroupInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<PermissionGroupInfo> getAllPermissionGroups(int param2Int) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The single int is the only argument, and the stub reads exactly one int for this code.
          data.writeInt(param2Int);
          boolean bool = this.mRemote.transact(TRANSACTION_getAllPermissionGroups, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getAllPermissionGroups(param2Int); 
          reply.readException();
          return reply.createTypedArrayList(PermissionGroupInfo.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ProviderInfo resolveContentProvider(String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_resolveContentProvider, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().resolveContentProvider(param2String, param2Int1, param2Int2); 
          reply.readException();
          ProviderInfo providerInfo;
          if (reply.readInt() != 0) {
            // ProviderInfo is rebuilt the same way here as in getProviderInfo, although this call
            // sends a string rather than a ComponentName.
            providerInfo = ProviderInfo.CREATOR.createFromParcel(reply);
          } else {
            providerInfo = null;
          } 
          return providerInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public ApplicationInfo getApplicationInfo(String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getApplicationInfo, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getApplicationInfo(param2String, param2Int1, param2Int2); 
          reply.readException();
          ApplicationInfo applicationInfo;
          // ApplicationInfo is rebuilt only after a nonzero marker; a 0 marker gives null.
          if (reply.readInt() != 0) {
            applicationInfo = ApplicationInfo.CREATOR.createFromParcel(reply);
          } else {
            applicationInfo = null;
          } 
          return applicationInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * TaskInfoParcel is created from its CREATOR only when the marker is nonzero.
       */
      @Override
      public TaskInfoParcel getVirtualUserByPackage(String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getVirtualUserByPackage, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getVirtualUserByPackage(param2String, param2Int1, param2Int2); 
          reply.readException();
          TaskInfoParcel taskInfo;
          if (reply.readInt() != 0) {
            taskInfo = TaskInfoParcel.CREATOR.createFromParcel(reply);
          } else {
            taskInfo = null;
          } 
          return taskInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<PackageInstallInfo> getPackageInstallInfos(String param2String, int param2Int1, int param2Int2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          data.writeInt(param2Int1);
          data.writeInt(param2Int2);
          boolean bool = this.mRemote.transact(TRANSACTION_getPackageInstallInfos, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getPackageInstallInfos(param2String, param2Int1, param2Int2); 
          reply.readException();
          // Needs PackageInstallInfo to provide a CREATOR. This read mirrors the stub's
          // writeTypedList, element markers included.
          return reply.createTypedArrayList(PackageInstallInfo.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public List<String> getSharedUidPackages(String param2String) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          boolean bool = this.mRemote.transact(TRANSACTION_getSharedUidPackages, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getSharedUidPackages(param2String); 
          reply.readException();
          // Read as a string list, the same format the stub uses for getLibraryNames.
          return reply.createStringArrayList();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public String getNativeLibraryPath(String param2String) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(param2String);
          boolean bool = this.mRemote.transact(TRANSACTION_getNativeLibraryPath, data, reply, 0);
          if (!bool && VirtualPackageManager.PackageManagerStub.getDefaultImpl() != null)
            return VirtualPackageManager.PackageManagerStub.getDefaultImpl().getNativeLibraryPath(param2String); 
          reply.readException();
          // The path is a plain string with no marker, so a null path from the service arrives as
          // null.
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
  
  /**
   * The ApplicationInfo result is nullable and is sent behind a 1 or 0 marker.
   */
  ApplicationInfo getApplicationInfo(String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Answered with ActivityInfo, the same type as getActivityInfo; the two differ only by
   * transaction code.
   */
  ActivityInfo getReceiverInfo(ComponentName paramComponentName, int paramInt1, int paramInt2) throws RemoteException;
  
  List<PackageInstallInfo> getPackageInstallInfos(String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  String getNativeLibraryPath(String paramString) throws RemoteException;
  
  List<PermissionGroupInfo> getAllPermissionGroups(int paramInt) throws RemoteException;
  
  PermissionGroupInfo getPermissionGroupInfo(String paramString, int paramInt) throws RemoteException;
  
  /**
   * The intent-based queries take a nullable Intent, a string and two ints, sent in that order,
   * and return a list of ResolveInfo that may itself be null.
   */
  List<ResolveInfo> queryIntentReceivers(Intent paramIntent, String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  List<String> getSharedUidPackages(String paramString) throws RemoteException;
  
  List<ResolveInfo> queryIntentActivities(Intent paramIntent, String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Takes a nullable ComponentName followed by two ints; the stub passes null through to the
   * implementation when the caller sent none.
   */
  ActivityInfo getActivityInfo(ComponentName paramComponentName, int paramInt1, int paramInt2) throws RemoteException;
  
  List<ResolveInfo> queryIntentServices(Intent paramIntent, String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Same wire layout as getVirtualUser; only the transaction code differs.
   */
  TaskInfoParcel getRunningUser(int paramInt1, int paramInt2) throws RemoteException;
  
  List<String> getLibraryNames(String paramString) throws RemoteException;
  
  List<PermissionInfo> queryPermissionsByGroup(String paramString, int paramInt) throws RemoteException;
  
  /**
   * Returns one ResolveInfo rather than a list, like resolveIntent.
   */
  ResolveInfo resolveService(Intent paramIntent, String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  ProviderInfo resolveContentProvider(String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Shares the nullable-Intent argument layout with the other three query methods and the two
   * resolve methods.
   */
  List<ResolveInfo> queryIntentContentProviders(Intent paramIntent, String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  ProviderInfo getProviderInfo(ComponentName paramComponentName, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Sends a string before its two ints, unlike getVirtualUser and getRunningUser, which send only
   * the two ints.
   */
  TaskInfoParcel getVirtualUserByPackage(String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  ResolveInfo resolveIntent(Intent paramIntent, String paramString, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * The only method whose arguments include two nullable Parcelables, each behind its own marker,
   * and the only one returning a boolean.
   */
  boolean isIntentResolvable(ComponentName paramComponentName, Intent paramIntent, String paramString) throws RemoteException;
  
  PermissionInfo getPermissionInfo(String paramString, int paramInt) throws RemoteException;
  
  ServiceInfo getServiceInfo(ComponentName paramComponentName, int paramInt1, int paramInt2) throws RemoteException;
  
  /**
   * Returns an array rather than a list; a null array is preserved across the call.
   */
  String[] getPackagesForUid(int paramInt) throws RemoteException;
  
  /**
   * An implementation that does nothing: every method returns null, 0 or false without throwing,
   * and asBinder returns null because no binder backs it. Registered through setDefaultImpl, its
   * answers look to callers the same as a service that returned null, 0 or false.
   */
  class PackageManagerDefaultImpl implements VirtualPackageManager {
    @Override
    public IBinder asBinder() {
      // Null because no Binder object backs this class, so it cannot be sent to another process.
      return null;
    }
    
    @Override
    public int getPackageUid(String param1String, int param1Int) throws RemoteException {
      // Returns 0 without any lookup, so a caller cannot tell this answer from a real result of 0.
      return 0;
    }
    
    @Override
    public String[] getPackagesForUid(int param1Int) throws RemoteException {
      return null;
    }
    
    @Override
    public List<String> getLibraryNames(String param1String) throws RemoteException {
      return null;
    }
    
    @Override
    public int checkPermission(String param1String1, String param1String2, int param1Int) throws RemoteException {
      // Returns 0 regardless of the strings and int passed in.
      return 0;
    }
    
    @Override
    public PackageInfo getPackageInfo(String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public ActivityInfo getActivityInfo(ComponentName param1ComponentName, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public boolean isIntentResolvable(ComponentName param1ComponentName, Intent param1Intent, String param1String) throws RemoteException {
      // Returns false without inspecting the component or the Intent.
      return false;
    }
    
    @Override
    public ActivityInfo getReceiverInfo(ComponentName param1ComponentName, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public ServiceInfo getServiceInfo(ComponentName param1ComponentName, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public ProviderInfo getProviderInfo(ComponentName param1ComponentName, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public ResolveInfo resolveIntent(Intent param1Intent, String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public List<ResolveInfo> queryIntentActivities(Intent param1Intent, String param1String, int param1Int1, int param1Int2) throws RemoteException {
      // Returns null rather than an empty list, so callers of the query methods must check for
      // null before iterating.
      return null;
    }
    
    @Override
    public List<ResolveInfo> queryIntentServices(Intent param1Intent, String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public ResolveInfo resolveService(Intent param1Intent, String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent param1Intent, String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent param1Intent, String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public TaskInfoParcel getVirtualUser(int param1Int1, int param1Int2) throws RemoteException {
      // Returns null, the same value the proxy produces when the reply marker is 0.
      return null;
    }
    
    @Override
    public TaskInfoParcel getRunningUser(int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public PermissionInfo getPermissionInfo(String param1String, int param1Int) throws RemoteException {
      return null;
    }
    
    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String param1String, int param1Int) throws RemoteException {
      return null;
    }
    
    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String param1String, int param1Int) throws RemoteException {
      return null;
    }
    
    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int param1Int) throws RemoteException {
      return null;
    }
    
    @Override
    public ProviderInfo resolveContentProvider(String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public ApplicationInfo getApplicationInfo(String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public TaskInfoParcel getVirtualUserByPackage(String param1String, int param1Int1, int param1Int2) throws RemoteException {
      return null;
    }
    
    @Override
    public List<PackageInstallInfo> getPackageInstallInfos(String param1String, int param1Int1, int param1Int2) throws RemoteException {
      // Returns null instead of an empty list, like the other list-returning methods in this
      // class.
      return null;
    }
    
    @Override
    public List<String> getSharedUidPackages(String param1String) throws RemoteException {
      return null;
    }
    
    @Override
    public String getNativeLibraryPath(String param1String) throws RemoteException {
      // Returns null, as every object-returning method in this class does.
      return null;
    }
  }
}

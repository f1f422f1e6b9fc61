package soldevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The engine's app manager: the apps of the space, their import, removal and state. Served in the
 * server process; Stub is the local binder of its implementation.
 */
public interface IAppManager extends IInterface {
    void forceStop(String packageName) throws RemoteException;

    List<String> getRunningApps() throws RemoteException;

    List<String> getInstalledApps() throws RemoteException;

    List<String> getHiddenApps() throws RemoteException;

    void reset() throws RemoteException;

    ImportResult getVirtualInfo(String apkPath, int flags, int mode) throws RemoteException;

    boolean isRunning(String packageName, int flag) throws RemoteException;

    List<AppInfo> getAllAppInfo() throws RemoteException;

    int getVersion() throws RemoteException;

    boolean isHidden(String packageName) throws RemoteException;

    void registerListener(AppObserver observer) throws RemoteException;

    void unregisterListener(AppObserver observer) throws RemoteException;

    AppInfo getAppInfo(String packageName) throws RemoteException;

    boolean isHiddenPackage(String packageName) throws RemoteException;

    boolean removeApp(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IAppManager {
        private static final String DESCRIPTOR = "soldevo.IAppManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppManager asInterface(IBinder binder) {
            return binder == null ? null : (IAppManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

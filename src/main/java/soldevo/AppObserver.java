package soldevo;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener of the app manager: an app was installed into or removed from the space.
 */
public interface AppObserver extends IInterface {
    void onInstalled(String packageName) throws RemoteException;

    void onUninstalled(String packageName) throws RemoteException;
}

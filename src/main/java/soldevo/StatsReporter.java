package soldevo;

import android.content.Context;
import android.os.RemoteException;

/**
 * The daily report: one event per app in the space, handed to the statistics service, which
 * queues it for upload.
 */
public class StatsReporter {

    public static void reportAll(Context context) throws RemoteException {
        for (String pkg : AppContext.get().getInstalledPackages()) {
            NotifyService.getInstance().recordEvent(pkg, 0, null, null);
        }
    }
}

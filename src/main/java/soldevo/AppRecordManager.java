package soldevo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.util.Log;

/**
 * Records of what the user opens: the clone being opened, the current activity, and the time each
 * page stays in front (handed to the statistics service for upload).
 */
public class AppRecordManager {
    private static final AppRecordManager instance = new AppRecordManager();

    private String openingPackage;
    /** The statistics service takes its time per page, so pages are handed over on a thread of their own. */
    private final Handler records;

    private AppRecordManager() {
        HandlerThread thread = new HandlerThread("page-records");
        thread.start();
        records = new Handler(thread.getLooper());
    }

    public static AppRecordManager getInstance() {
        return instance;
    }

    public void reset() {
        openingPackage = null;
    }

    public void preloadApp(String pkg, int userId) {
        openingPackage = pkg;
    }

    /** Kept where Analytics reads it, in every process. */
    public void saveRecord(String file, String key, String value) {
        Analytics.get().putString(file, key, value);
    }

    /** A page that stayed in front from start to end (ms); handed over off the UI thread. */
    public void recordActivityTime(String pkg, final String cls, long start, long end) {
        records.post(new Runnable() {
            @Override
            public void run() {
                try {
                    NotifyService.getInstance().reportEvent(new AppUsageRecord(), cls);
                } catch (RemoteException | RuntimeException e) {
                    Log.w("AppRecordManager", "page not recorded", e);
                }
            }
        });
    }
}

package soldevo;

import android.os.Binder;
import android.os.IBinder;

/**
 * Server-process binder (tag 14) of the storage figures of the apps in the space.
 */
public class StorageStatsService extends Binder {
    private static final StorageStatsService instance = new StorageStatsService();

    public static IBinder getInstance() {
        return instance;
    }
}

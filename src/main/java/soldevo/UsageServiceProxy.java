package soldevo;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage figures for the storage manager: the device's total and free space, and the sizes of the
 * host app and of each imported app (package files, data, cache); clearUsage empties an imported
 * app's data and cache. An imported app keeps its package files under VirtualPaths.getAppDir and
 * its data (with its cache folder) under VirtualPaths.getUserDataDir of user 0.
 */
public class UsageServiceProxy {

    private static final String HOST_PACKAGE = "com.soldevo.soldevo_privace_z_space";

    private static final UsageServiceProxy instance = new UsageServiceProxy();

    public static UsageServiceProxy getInstance() {
        return instance;
    }

    private Context context() {
        return AppContext.getInstance().getContext();
    }

    /** Total bytes of the device's data partition. */
    public long getTotalUsage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** Free bytes of the device's data partition. */
    public long getLastUsage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** All bytes the app takes: package files, data and cache. */
    public long getUsageTime(String packageName) {
        AppUsageInfo info = getUsageStats(packageName);
        return info.getStartTime() + info.getDuration() + info.getEndTime();
    }

    public AppUsageInfo getUsageRecord(String packageName) {
        return getUsageStats(packageName);
    }

    public AppUsageInfo getUsageStats(String packageName) {
        File appDir;
        File dataDir;
        File cacheDir;
        if (HOST_PACKAGE.equals(packageName)) {
            appDir = new File(context().getApplicationInfo().sourceDir);
            dataDir = new File(context().getApplicationInfo().dataDir);
            cacheDir = context().getCacheDir();
        } else {
            appDir = VirtualPaths.getAppDir(packageName);
            dataDir = VirtualPaths.getUserDataDir(0, packageName);
            cacheDir = new File(dataDir, "cache");
        }
        long cache = sizeOf(cacheDir);
        return new AppUsageInfo(sizeOf(dataDir) - cache, sizeOf(appDir), cache);
    }

    /** Deletes everything in an imported app's data directory, its cache included. */
    public void clearUsage(String packageName) {
        if (HOST_PACKAGE.equals(packageName)) {
            return;
        }
        File[] files = VirtualPaths.getUserDataDir(0, packageName).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}

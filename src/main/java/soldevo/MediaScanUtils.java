package soldevo;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.List;

/** Asks the media scanner to index files saved out to the system album. */
public class MediaScanUtils {

    public static void scanPaths(Context context, String... paths) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }

    public static void scanFile(Context context, String path) {
        scanPaths(context, path);
    }

    public static void scanFiles(Context context, File... files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        scanPaths(context, paths);
    }

    public static void scanPathList(Context context, List<String> paths) {
        scanPaths(context, paths.toArray(new String[0]));
    }
}

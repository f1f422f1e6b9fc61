/*
 * Holds the private album's storage paths, intent keys, file suffixes and a debug flag.
 * INTERNAL_ALBUM_DIR is computed when the class loads, so AppContext must already hold a context
 * at that point.
 */
package soldevo;

import android.os.Environment;

import java.io.File;

public class PrivateAlbumConstants {
    /**
     * 文件存储根目录（应用外部文件目录下的 toolkit/.private_album/）
     */
    public static final String INTERNAL_ALBUM_DIR = AppContext.getInstance().getContext().getExternalFilesDir("toolkit")+ File.separator + ".private_album" + File.separator;
    /**
     * Built from the shared external storage root rather than the app's own files directory, and
     * ends with a separator like the internal path.
     */
    public static final String EXTERNAL_ALBUM_DIR = Environment.getExternalStorageDirectory() + File.separator+ "soldevo_private_z_space/"+ ".private_album" + File.separator;
    /**
     * camera
     */
    public static final String ALBUM_COVER_CAMERA = "R.mipmap.icon_camera";

    public static final String ALBUM_NAME_EXTRA = "albumname";

    public static final String ALBUM_NAME_KEY = "album_name";
    /**
     * gif后缀
     */
    public static final String GIF_SUFFIX = ".gif";

    public static final String MP4_SUFFIX = ".mp4";


    public static final String PERMISSION_RECEIVER = "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp";

    public static boolean debugMode = false;


}

package soldevo;

/**
 * String helpers of the media scanner.
 */
public class StringUtils {

    /** The part after the last '/', e.g. the folder name of "/sdcard/DCIM/Camera" is "Camera". */
    public static String lastPathSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

/*
 * Holds picker settings as static fields shared across the app. reset restores the selection
 * defaults, sets authority to null and empties pickedPhotos in place, but keeps imageLoader.
 */
package soldevo;

import java.util.ArrayList;

public class SelectConfig {
    public static int selectLimit = 1;
    public static boolean multiSelect = true;
    public static String authority = "com.example.albumtest.fileprovider";
    public static ImageLoader imageLoader;
    public static ArrayList<PhotoItem> pickedPhotos=new ArrayList<>();
    public static void reset() {
        selectLimit = 1;
        multiSelect = true;
        authority = null;
        pickedPhotos.clear();
    }
}

package soldevo;

import android.os.Process;

/**
 * User id of the calling process (Android gives each user a range of 100000 uids).
 */
public class UserUtils {

    public static int getUserId() {
        return Process.myUid() / 100000;
    }
}

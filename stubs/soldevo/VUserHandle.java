// Stand-in for the virtual-app engine's user handle arithmetic: a uid is userId * 100000 + appId,
// as on Android. Only user 0 runs here.
package soldevo;

public class VUserHandle {
    private static final int PER_USER_RANGE = 100000;

    public static int getAppId(int uid) {
        return uid % PER_USER_RANGE;
    }

    public static int getUid(int userId, int appId) {
        return userId * PER_USER_RANGE + appId % PER_USER_RANGE;
    }

    public static int myUserId() {
        return 0;
    }
}

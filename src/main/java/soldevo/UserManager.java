package soldevo;

import java.util.Date;

/**
 * The logged-in user: kept in memory and in the user_info table, so it outlives the process.
 * VIP state comes only from what the backend last said (level and the date the VIP time runs out);
 * the VIP-only displays (fake names and icons, double open, fake notifications) follow it.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    private VipInfo userInfo;
    private boolean loaded;

    public static UserManager getInstance() {
        return instance;
    }

    public static UserManager get() {
        return instance;
    }

    public synchronized VipInfo getUserInfo() {
        if (!loaded) {
            userInfo = UserInfoDao.query();
            loaded = true;
        }
        return userInfo;
    }

    public VipInfo getVipInfo() {
        return getUserInfo();
    }

    public VipInfo getLoginUser() {
        return getUserInfo();
    }

    public VipInfo getUser() {
        return getUserInfo();
    }

    public synchronized void saveUserInfo(VipInfo vipInfo) {
        UserInfoDao.deleteAll();
        UserInfoDao.insert(vipInfo);
        userInfo = vipInfo;
        loaded = true;
    }

    public synchronized void clearUser() {
        UserInfoDao.deleteAll();
        userInfo = null;
        loaded = true;
    }

    /** Reads the saved user again (another process may have logged in or out). */
    public synchronized void refreshSession() {
        loaded = false;
        getUserInfo();
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    /** VIP only when the backend gave a paid tier and its end date is still ahead. */
    public boolean isVip() {
        VipInfo info = getUserInfo();
        if (info == null || info.getLevel().ordinal() <= 0 || info.getStartDate() == null) {
            return false;
        }
        return info.getStartDate().after(new Date());
    }

    public boolean isFakeEnabled() {
        return isVip();
    }

    public boolean isFakeModeEnabled() {
        return isVip();
    }

    public boolean isVirtualMode() {
        return isVip();
    }

    public boolean isPrivacyMode() {
        return isVip();
    }

    public boolean isDoubleOpen() {
        return isVip();
    }

    public boolean isEnabled() {
        return isVip();
    }

    public boolean getUserState() {
        return isVip();
    }

    /** The space's current user, whose id the login writes to the "userInfo" prefs. */
    public UserInfo getCurrentUser() {
        int id = PrefsHelper.getIntValue(LauncherConfig.getInstance().getContext(),
                PrefKeys.UserKeys.userInfoKey, PrefKeys.UserKeys.userKey, 0);
        return new UserInfo(id, null, 0);
    }
}

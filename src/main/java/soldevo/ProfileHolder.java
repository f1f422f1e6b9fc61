package soldevo;

/**
 * Holds the device profile that registration returns (code = server device id, message = verify string),
 * kept in memory and in the device_info table.
 */
public class ProfileHolder {
    private static final ProfileHolder INSTANCE = new ProfileHolder();
    private VersionInfo profile;

    public static ProfileHolder getInstance() {
        return INSTANCE;
    }

    public synchronized VersionInfo getProfile() {
        if (profile == null) {
            profile = DeviceInfoTable.query();
        }
        return profile;
    }

    public synchronized void setProfile(VersionInfo info) {
        if (DeviceInfoTable.query() == null) {
            DeviceInfoTable.insert(info);
        } else {
            DeviceInfoTable.update(info);
        }
        profile = info;
    }
}

package soldevo;

/** Keeps the backend config (ChannelInfo) in memory and in the config_info table. */
public class SettingsHolder {
    private static final SettingsHolder instance = new SettingsHolder();
    private ChannelInfo settings;

    public static SettingsHolder getInstance() {
        return instance;
    }

    public synchronized ChannelInfo getSettings() {
        if (settings == null) {
            settings = ConfigInfoTable.query();
        }
        return settings;
    }

    public synchronized void setSettings(ChannelInfo settings) {
        this.settings = settings;
        ConfigInfoTable.deleteAll();
        ConfigInfoTable.insert(settings);
    }
}

package soldevo;

import java.util.List;

/**
 * The records of the apps imported into the space, one avatar_info row per package: the real and
 * the fake name and icon, and whether a launcher shortcut was made.
 */
public class ClientPackageManager {

    private static final ClientPackageManager instance = new ClientPackageManager();

    public static ClientPackageManager getInstance() {
        return instance;
    }

    /** Every record, or null when there is none. */
    public List<AppInfo2> getAll() {
        return AvatarTable.queryAll();
    }

    /** The record of the package, or null. */
    public AppInfo2 getByPackage(String packageName) {
        return AvatarTable.findByPackageName(new String[]{packageName});
    }

    /** Stores the record, replacing any earlier one of its package. */
    public void add(AppInfo2 info) {
        AvatarTable.insert(info);
    }

    public void delete(AppInfo2 info) {
        removeApp(info.getPackageName());
    }

    public void removeApp(String packageName) {
        AvatarTable.deleteByPackageName(new String[]{packageName});
    }

    /** Writes the record over the stored one of packageName. */
    public void updateEntry(AppInfo2 info, String packageName) {
        AvatarTable.update(info, new String[]{packageName});
    }
}

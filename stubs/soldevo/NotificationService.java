// Stand-in for the engine's notification service, told when a package enters or leaves the space.
// No guest app runs here, so no guest notification is ever posted to be dropped.
package soldevo;

public class NotificationService {
    private static final NotificationService instance = new NotificationService();

    public static NotificationService getInstance() {
        return instance;
    }

    public void onPackageAdded(PluginPackage pkg) {
    }

    public void onPackageRemoved(String packageName) {
    }
}

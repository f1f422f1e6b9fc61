package soldevo;

/**
 * Empties the data (and cache) that an app of the space keeps.
 */
public class AppCleaner {
    public void clean(String packageName) {
        UsageServiceProxy.getInstance().clearUsage(packageName);
    }
}

// Stand-in for the virtual-app engine's notifier of app-list changes to the processes of the space.
// No app process runs here, so no notifier is registered and get() gives null.
package soldevo;

public class AppListNotifier {
    public static AppListNotifier get() {
        return null;
    }

    public void notifyChanged() {
    }
}

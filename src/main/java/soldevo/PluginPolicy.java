package soldevo;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Registration of the packages whose broadcast receivers the space must register for them. A
 * package of limitedPackages is registered when it is imported or restored and unregistered when
 * it goes.
 */
public class PluginPolicy {

    /** Packages that need a registration; none by default. */
    public static final Set<String> limitedPackages = new HashSet<>();

    private final Context context;
    private final ComponentStateManager componentStates;
    private final PluginInstaller installer;
    private final Set<String> registered = new HashSet<>();

    public PluginPolicy(Context context, ComponentStateManager componentStates, PluginInstaller installer) {
        this.context = context;
        this.componentStates = componentStates;
        this.installer = installer;
    }

    /** Registers the package; false when it is not imported. */
    public synchronized boolean register(String packageName) {
        if (PackageCache.get(packageName) == null) {
            return false;
        }
        registered.add(packageName);
        return true;
    }

    public synchronized void unregister(String packageName) {
        registered.remove(packageName);
    }
}

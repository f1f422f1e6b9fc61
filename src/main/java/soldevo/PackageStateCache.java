package soldevo;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-package state of the apps in the space (true: prepared to run); a refreshed app starts over
 * with false.
 */
public class PackageStateCache {
    private static final PackageStateCache instance = new PackageStateCache();

    private final Map<String, Boolean> states = new HashMap<>();

    public static PackageStateCache getInstance() {
        return instance;
    }

    public boolean contains(String pkg) {
        return states.containsKey(pkg);
    }

    public Map<String, Boolean> getStates() {
        return states;
    }
}

// Stand-in for the virtual-app engine's store of component enabled states per package; -1 clears
// a package's states.
package soldevo;

import java.util.HashMap;
import java.util.Map;

public class ComponentStateManager {
    private static final ComponentStateManager instance = new ComponentStateManager();
    private final Map<String, Integer> states = new HashMap<>();

    public static ComponentStateManager get() {
        return instance;
    }

    public synchronized void setState(String packageName, int state) {
        if (state == -1) {
            states.remove(packageName);
        } else {
            states.put(packageName, state);
        }
    }
}

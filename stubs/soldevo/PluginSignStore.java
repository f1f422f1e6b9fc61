// Stand-in for the virtual-app engine's list of the host's own signed plugins (package -> signature)
// that must carry the host signature. No such plugin ships here, so the list is empty.
package soldevo;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public class PluginSignStore {
    private static PluginSignStore instance;

    public static synchronized PluginSignStore get(Context context) {
        if (instance == null) {
            instance = new PluginSignStore();
        }
        return instance;
    }

    public Map<String, String> getSignMap() {
        return Collections.emptyMap();
    }
}

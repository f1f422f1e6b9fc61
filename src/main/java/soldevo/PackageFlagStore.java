package soldevo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The packages whose files in the space are being created right now, so a package event of the
 * device does not start a second import of them.
 */
public class PackageFlagStore {
    private final SharedPreferences prefs;

    private PackageFlagStore(Context context) {
        prefs = context.getSharedPreferences("create_flags", Context.MODE_PRIVATE);
    }

    public static PackageFlagStore getInstance(Context context) {
        return new PackageFlagStore(context);
    }

    public Map<String, ?> getCreateFlags() {
        return prefs.getAll();
    }
}

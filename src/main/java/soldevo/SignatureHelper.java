package soldevo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gives each package of the space its app id: a package keeps its id across imports, a new
 * package gets the next free one. The ids are kept in the uid list file.
 */
public class SignatureHelper {

    private static final int FIRST_APP_ID = 10000;
    private final Map<String, Integer> ids = new HashMap<>();

    public synchronized void load() {
        File file = VirtualPaths.getUidListFile();
        if (!file.isFile()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ids.put(key, json.getInt(key));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized int resolveAppId(PluginPackage pkg) {
        Integer id = ids.get(pkg.packageName);
        if (id == null) {
            int next = FIRST_APP_ID;
            for (int used : ids.values()) {
                next = Math.max(next, used + 1);
            }
            id = next;
            ids.put(pkg.packageName, id);
            save();
        }
        return id;
    }

    /** The id the package's processes run under: its own app id. */
    public int resolveSecondaryId(PluginPackage pkg) {
        return resolveAppId(pkg);
    }

    private void save() {
        try {
            File file = VirtualPaths.getUidListFile();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new JSONObject(ids).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

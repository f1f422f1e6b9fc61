package soldevo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the installed-package records of the space in a file: save writes the settings of every
 * package in PackageCache, load reads them back and hands each to the installer to restore.
 */
public class PackageSettingsStore {

    private final PluginInstaller installer;

    public PackageSettingsStore(PluginInstaller installer) {
        this.installer = installer;
    }

    public synchronized void save() {
        JSONArray list = new JSONArray();
        try {
            synchronized (PackageCache.packages) {
                for (PluginPackage pkg : PackageCache.packages.values()) {
                    if (pkg.extras instanceof PackageSetting) {
                        list.put(((PackageSetting) pkg.extras).toJson());
                    }
                }
            }
            File file = VirtualPaths.getPackageListFile();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(list.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void load() {
        File file = VirtualPaths.getPackageListFile();
        if (!file.isFile()) {
            return;
        }
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                installer.addPending(PackageSetting.fromJson(json));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}

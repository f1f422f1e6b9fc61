package soldevo;

import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installed-package record of one app in the space: where its APK and files are, how it was
 * installed (installMode 1 runs the phone's APK, 2 keeps a private copy), its ABI, ids and times,
 * and its state for each user.
 */
public class PackageSetting {
    public String packageName;
    public String apkPath;
    public String libPath;
    public String dalvikCachePath;
    public int installMode;
    public int abiBit;
    /** True when the APK used is the phone's own install rather than the private copy. */
    public boolean dependSystem;
    /** 1 while the phone has the package, 2 when it does not. */
    public int outsideState;
    public int appId;
    public int secondaryId;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String[] sharedLibraryFiles;
    private final SparseArray<boolean[]> userStates = new SparseArray<>();

    /** Sets the user's state: launched, hidden, installed. */
    public void setUserState(int userId, boolean launched, boolean hidden, boolean installed) {
        userStates.put(userId, new boolean[]{launched, hidden, installed});
    }

    public boolean isInstalled(int userId) {
        boolean[] state = userStates.get(userId);
        return state != null && state[2];
    }

    public AppInfo toAppInfo() {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.apkPath = apkPath;
        info.abiBit = abiBit;
        info.appId = appId;
        return info;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("packageName", packageName);
        json.put("apkPath", apkPath);
        json.put("libPath", libPath);
        json.put("dalvikCachePath", dalvikCachePath);
        json.put("installMode", installMode);
        json.put("abiBit", abiBit);
        json.put("dependSystem", dependSystem);
        json.put("appId", appId);
        json.put("secondaryId", secondaryId);
        json.put("firstInstallTime", firstInstallTime);
        json.put("lastUpdateTime", lastUpdateTime);
        JSONObject users = new JSONObject();
        for (int i = 0; i < userStates.size(); i++) {
            boolean[] s = userStates.valueAt(i);
            users.put(String.valueOf(userStates.keyAt(i)), (s[0] ? 1 : 0) + (s[1] ? 2 : 0) + (s[2] ? 4 : 0));
        }
        json.put("users", users);
        return json;
    }

    static PackageSetting fromJson(JSONObject json) throws JSONException {
        PackageSetting s = new PackageSetting();
        s.packageName = json.getString("packageName");
        s.apkPath = json.optString("apkPath", null);
        s.libPath = json.optString("libPath", null);
        s.dalvikCachePath = json.optString("dalvikCachePath", null);
        s.installMode = json.optInt("installMode");
        s.abiBit = json.optInt("abiBit");
        s.dependSystem = json.optBoolean("dependSystem");
        s.appId = json.optInt("appId");
        s.secondaryId = json.optInt("secondaryId");
        s.firstInstallTime = json.optLong("firstInstallTime");
        s.lastUpdateTime = json.optLong("lastUpdateTime");
        JSONObject users = json.optJSONObject("users");
        if (users != null) {
            java.util.Iterator<String> keys = users.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int bits = users.getInt(key);
                s.setUserState(Integer.parseInt(key), (bits & 1) != 0, (bits & 2) != 0, (bits & 4) != 0);
            }
        }
        return s;
    }
}

/*
 * Wraps SharedPreferences so that each file name is prefixed with the application's process name.
 * It refuses to work unless that name is the main process name or the main name followed by ":x".
 * Every public method goes through getPrefs, which calls getProcessPrefix, so a null context or a
 * name outside the whitelist throws SecurityException before any file is opened. Writers map a few
 * boxed types to typed puts and save them with apply. Readers fall back to the default value and
 * remove the entry when reading it fails.
 */
package soldevo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrefsHelper {

    private static String tag = "ux";
    /**
     * Filled once at class load from SdkConfig, so the main process name must be available by
     * then. Only contains is called on this list, so the order of its entries does not matter.
     */
    private static List<String> processWhiteList = new ArrayList<>();
    private static String subProcessSuffix = ":x";

    static {
        processWhiteList.add(SdkConfig.getMainProcessName());
        processWhiteList.add(SdkConfig.getMainProcessName() + subProcessSuffix);
    }

    public static String getProcessPrefix(Context context) {
        if (context == null) {
            throw new SecurityException("当前上下文为NULL");
        }
        // The check reads ApplicationInfo.processName and explicitly rejects a null name.
        if (context.getApplicationInfo().processName == null || !processWhiteList.contains(context.getApplicationInfo().processName)) {
            throw new SecurityException("仅能在主进程和服务进程中操作xml文件，请检查当前进程是否符合要求！");
        }
        String processName = "";
        if (context.getApplicationInfo().processName.endsWith(subProcessSuffix)) {
            // Turns a name such as "a.b:x" into "a.b_x", so the sub-process builds file names
            // different from those of "a.b", which is returned as it is.
            processName = context.getApplicationInfo().processName.replace(subProcessSuffix, "_x");
        } else {
            processName = context.getApplicationInfo().processName;
        }
        return processName;
    }

    public static boolean removePref(Context context, String prf, String key) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        // apply writes asynchronously, so true means the change was queued, not that it reached
        // disk.
        sp.edit().remove(key).apply();
        return true;
    }

    public static boolean putValue(Context context, String prf, String key, Object value) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        // Each branch opens its own editor. A Double, a null or any other unlisted type writes
        // nothing and returns false.
        if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Set) {
            sp.edit().putStringSet(key, (Set<String>) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (Float) value).apply();
        } else {
            return false;
        }
        return true;
    }

    public static boolean putValueWithMode(Context context, String prf, String key, Object value, boolean isMultiProcess) {
        if (!isMultiProcess) {
            return putValue(context, prf, key, value);
        }
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
        // changed it. Float is not accepted here, unlike in putValue.
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_MULTI_PROCESS);
        if (sp == null) {
            return false;
        }
        try {
            if (value instanceof Integer) {
                sp.edit().putInt(key, (Integer) value).apply();
            } else if (value instanceof String) {
                sp.edit().putString(key, (String) value).apply();
            } else if (value instanceof Boolean) {
                sp.edit().putBoolean(key, (Boolean) value).apply();
            } else if (value instanceof Set) {
                sp.edit().putStringSet(key, (Set<String>) value).apply();
            } else if (value instanceof Long) {
                sp.edit().putLong(key, (Long) value).apply();
            } else {
                return false;
            }
        } catch (Exception e) {
            // On an exception the key is removed, and the method still returns true.
            sp.edit().remove(key).apply();
        }
        return true;
    }

    public static boolean putAllValues(Context context, String prf, Map<String, Object> maps) {
        if (maps == null) {
            return false;
        }
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        // All entries go into one editor and one apply, so the whole map is saved as a single
        // update.
        SharedPreferences.Editor editor = sp.edit();
        Set<Map.Entry<String, Object>> entries = maps.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            Object val = entry.getValue();
            if (val instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) val);
            } else if (val instanceof String) {
                editor.putString(entry.getKey(), (String) val);
            } else if (val instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) val);
            } else if (val instanceof Long) {
                editor.putLong(entry.getKey(), (Long) val);
            } else {
                // Returning here skips apply, so an unsupported value such as a Set, a Float or
                // null discards every entry already added. An empty map still returns true.
                return false;
            }
        }
        editor.apply();
        return true;
    }

    public static int getIntValue(Context context, String prf, String key, int defaultVal) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            return defaultVal;
        }
        try {
            // A value stored under another type makes getInt throw ClassCastException. For
            // example, a String "5" read here is removed, and defaultVal is returned.
            return sp.getInt(key, defaultVal);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defaultVal;
        }
    }

    public static String getStringValue(Context context, String prf, String key, String defaultVal) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            // Unlike the other typed getters, a null prf yields null here instead of defaultVal.
            return null;
        }
        try {
            return sp.getString(key, defaultVal);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defaultVal;
        }
    }

    public static boolean getBooleanValue(Context context, String prf, String key, boolean defaultVal) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            return defaultVal;
        }
        try {
            return sp.getBoolean(key, defaultVal);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defaultVal;
        }
    }

    public static boolean getBooleanValueWithMode(Context context, String prf, String key, boolean defaultVal, boolean isMultiProcess) {
        if (!isMultiProcess) {
            return getBooleanValue(context, prf, key, defaultVal);
        }
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_MULTI_PROCESS);
        if (sp == null) {
            // A null prf returns false here, not defaultVal.
            return false;
        }
        try {
            return sp.getBoolean(key, defaultVal);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defaultVal;
        }
    }

    public static Set<String> getStringSetValue(Context context, String prf, String key, Set<String> defValues) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            // A null prf yields null here rather than defValues.
            return null;
        }
        try {
            return sp.getStringSet(key, defValues);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defValues;
        }
    }

    public static long getLongValue(Context context, String prf, String key, long defValue) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            return defValue;
        }

        try {
            return sp.getLong(key, defValue);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defValue;
        }
    }

    public static Map<String, ?> getAllValues(Context context, String prf) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        // getAll returns every entry with its stored type. This method returns null when prf is
        // null.
        return sp.getAll();
    }

    public static void clearPrefs(Context context, String prf) {
        SharedPreferences sp = getPrefs(context, prf, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // The editor is cleared and applied asynchronously, so the file empties after this
            // call returns.
            editor.clear();
            editor.apply();
        }
    }

    private static SharedPreferences getPrefs(Context context, String prf, int mode) {
        if (prf == null) {
            return null;
        }

        // The prefix and prf are joined with no separator: prefix "a.b" and prf "userInfo" open
        // the file "a.buserInfo".
        return context.getSharedPreferences(getProcessPrefix(context) + prf, mode);
    }
}

/*
 * Keeps an in-memory set of package names allowed to start on their own, backed by a string set
 * stored through PrefsHelper. reload seeds defaults on the first run and then loads the stored
 * set. addPackage and removePackage change the memory set and rewrite the stored set together, and
 * listPackages reports only the names that PluginInstaller marks hidden.
 */
package soldevo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 需要允许自启动的包名列表
 */
public final class PackageWhitelist {

    private static String TAG = "aqp";

    private Set<String> whitelistedPackages;
    private Map<String, Integer> packageCounts;

    private static PackageWhitelist instance = new PackageWhitelist();

    private PackageWhitelist() {
        whitelistedPackages = new HashSet<String>();

        packageCounts = new HashMap<String, Integer>();

        reload();
    }

    public static PackageWhitelist getInstance() {
        return instance;
    }

    /**
     * On the first run, when the init flag is false, the defaults are written to preferences and
     * the flag is set. They reach the memory set only through the load at the end, which reads the
     * stored set back.
     */
    public void reload() {
        whitelistedPackages.clear();

        if (!PrefsHelper.getBooleanValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.isInitKey, false)) {
            // 添加默认白名单
            Set<String> defaultWhitelist = new HashSet<String>(3);
            defaultWhitelist.add("com.tencent.mm");
            defaultWhitelist.add("com.tencent.mobileqq");
            // 默认添加宿主自身
            defaultWhitelist.add(AppContext.getCore().getHostPackageName());
            PrefsHelper.putValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey, defaultWhitelist);
            PrefsHelper.putValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.isInitKey, Boolean.valueOf(true));
        }else {
            // On later runs the host is added here regardless of the stored set, so removing the
            // host with removePackage lasts only until the next reload.
            whitelistedPackages.add(AppContext.getCore().getHostPackageName());
        }

        // 加载用户自定义白名单
        whitelistedPackages.addAll(PrefsHelper.getStringSetValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey, new HashSet<String>(0)));
    }

    public boolean isWhitelisted(String packageName) {
        return whitelistedPackages.contains(packageName);
    }

    /**
     * Returns false without touching preferences when the name is already present; otherwise it
     * reads the stored set, adds the name and writes the set back.
     */
    public boolean addPackage(String packageName) {
        if (!isWhitelisted(packageName)) {
            whitelistedPackages.add(packageName);

            Set<String> userWhitelist = PrefsHelper.getStringSetValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey, new HashSet<String>(0));

            userWhitelist.add(packageName);
            // 先删除旧值再写入，保证集合被重新保存
            PrefsHelper.removePref(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey);
            PrefsHelper.putValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey, userWhitelist);

            return true;
        }

        return false;
    }

    public boolean removePackage(String packageName) {
        if (isWhitelisted(packageName)) {
            whitelistedPackages.remove(packageName);

            Set<String> userWhitelist = PrefsHelper.getStringSetValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey, new HashSet<String>(0));

            userWhitelist.remove(packageName);

            PrefsHelper.removePref(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey);
            PrefsHelper.putValue(AppContext.getApp().getContext(),PrefKeys.WhiteListKeys.pWhiteListKey, PrefKeys.WhiteListKeys.whiteListKey, userWhitelist);
        }

        // Returns true whether or not the name was present.
        return true;
    }

    /**
     * Result order follows HashSet iteration, so it is not stable. A whitelisted name that
     * PluginInstaller does not report as hidden is left out.
     */
    public List<String> listPackages() {
        List<String> packages = new ArrayList<String>(0);

        if (this.whitelistedPackages != null) {

            for (String item : this.whitelistedPackages) {
                if (PluginInstaller.getInstance().isHidden(item)) {
                    packages.add(item);
                }
            }
        }

        return packages;
    }
}

package soldevo;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

/**
 * A package imported into the space as read from its APK; extras holds its PackageSetting.
 */
public class PluginPackage {
    public String packageName;
    public int versionCode;
    public String versionName;
    public ApplicationInfo applicationInfo;
    public ArrayList<String> usesLibraries;
    public Object extras;
}

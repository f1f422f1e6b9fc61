package soldevo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import soldevo.engine.VirtualEngine;

/** The package manager of the space: package info and intent activities of the apps imported into it. */
public class PackageManagerClient {
    private static final PackageManagerClient instance = new PackageManagerClient();

    public static PackageManagerClient getInstance() {
        return instance;
    }

    private PackageManager hostPm() {
        return LauncherConfig.getInstance().getContext().getPackageManager();
    }

    /** The package as the space has it, or null when it is not in the space. */
    public PackageInfo getPackageInfo(String pkg, int flags, int userId) {
        if (!VirtualEngine.get().isInstalled(pkg)) {
            return null;
        }
        try {
            return hostPm().getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // the phone's copy is gone: read the space's own copy
            File own = new File(VirtualPaths.getAppDir(pkg), "base.apk");
            return own.exists() ? hostPm().getPackageArchiveInfo(own.getPath(), flags) : null;
        }
    }

    /** The activities of the space's apps that handle the intent. */
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> result = new ArrayList<>();
        for (ResolveInfo info : hostPm().queryIntentActivities(intent, flags)) {
            if (VirtualEngine.get().isInstalled(info.activityInfo.packageName)) {
                result.add(info);
            }
        }
        return result;
    }
}

package soldevo;

import android.content.Context;

/** The event parameter that analytics reports carry for a package: its package name. */
public class PackageNames {

    public static String toEventLabel(String packageName) {
        return packageName == null ? "" : packageName;
    }

    public static String toEventParam(String packageName) {
        return toEventLabel(packageName);
    }

    public static String toReportName(String packageName) {
        return toEventLabel(packageName);
    }

    public static String resolve(String packageName) {
        return toEventLabel(packageName);
    }

    public static String format(String packageName) {
        return toEventLabel(packageName);
    }

    public static String getName(String packageName) {
        return toEventLabel(packageName);
    }

    public static String getLabel(String packageName) {
        return toEventLabel(packageName);
    }

    public static String getDisplayName(String packageName) {
        return toEventLabel(packageName);
    }

    /** The package of the given context (the host app). */
    public static String encode(Context context) {
        return toEventLabel(context.getPackageName());
    }
}

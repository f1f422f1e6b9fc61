package soldevo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Event parameters for analytics reports, and the system apps that may still be imported. */
public class DataUtil {

    /** Preinstalled on some phones as system apps, yet among the apps users import most (see PackageWhitelist). */
    private static final Set<String> ALLOWED_SYSTEM_APPS = new HashSet<>(Arrays.asList("com.tencent.mm", "com.tencent.mobileqq"));

    public static boolean isAllowedSystemApp(String packageName) {
        return ALLOWED_SYSTEM_APPS.contains(packageName);
    }

    public static String encode(String packageName) {
        return PackageNames.toEventLabel(packageName);
    }

    public static String toEventData(String packageName) {
        return PackageNames.toEventLabel(packageName);
    }

    public static String toEventValue(String packageName) {
        return PackageNames.toEventLabel(packageName);
    }

    public static String convert(String packageName) {
        return PackageNames.toEventLabel(packageName);
    }

    public static String getAppInfo(String packageName) {
        return PackageNames.toEventLabel(packageName);
    }

    public static String format(String packageName) {
        return PackageNames.toEventLabel(packageName);
    }
}

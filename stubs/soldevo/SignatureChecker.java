// Stand-in for the virtual-app engine's APK signature checks: compares the signing certificates
// that the package manager reads from the archives.
package soldevo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Arrays;

public class SignatureChecker {
    private static Signature[] signatures(PackageInfo info) {
        return info == null ? null : info.signatures;
    }

    public static boolean isSameSignature(String apk1, String apk2) {
        PackageManager pm = AppContext.get().getHostPackageManager();
        Signature[] s1 = signatures(pm.getPackageArchiveInfo(apk1, PackageManager.GET_SIGNATURES));
        Signature[] s2 = signatures(pm.getPackageArchiveInfo(apk2, PackageManager.GET_SIGNATURES));
        return s1 != null && s2 != null && Arrays.equals(s1, s2);
    }

    public static boolean matchesHost(String apk) {
        PackageManager pm = AppContext.get().getHostPackageManager();
        try {
            Signature[] host = pm.getPackageInfo(AppContext.get().getHostPkg(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] s = signatures(pm.getPackageArchiveInfo(apk, PackageManager.GET_SIGNATURES));
            return host != null && s != null && Arrays.equals(host, s);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

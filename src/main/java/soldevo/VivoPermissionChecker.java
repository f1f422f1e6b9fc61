/*
 * Reports whether a package may start activities from the background on one vendor's OS. It first
 * checks an OS version property, then the SDK level and device model, and finally reads the
 * permission state from a content provider. Every failed check or error returns false.
 */
package soldevo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class VivoPermissionChecker {
    // 判断vivo手机是否允许应用在后台启动activity
    public static boolean isBackgroundStartAllowed(Context context, String packageName) {
        // Without a property reader the OS cannot be identified, so the answer is false.
        if (BuildPropsOverride.getString == null) {
            return false;
        }
        String str = BuildPropsOverride.getString.call("ro.vivo.os.version");
        // An empty or "unknown" version property means this is not that OS.
        if (TextUtils.isEmpty(str) || "unknown".equals(str)) {
            return false;
        }
        // Only SDK levels 25, 27 and 28 with one of the listed model substrings go on to the
        // query, and any other SDK returns false. The match is by substring, so for example "Y75"
        // also matches a "Y75A" model.
        if (Build.VERSION.SDK_INT == 25) {
            if (!Build.MODEL.contains("X9") && !Build.MODEL.contains("Y79A") && !Build.MODEL.contains("Y75A") && !Build.MODEL.contains("Y75")) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT == 27) {
            if (!Build.MODEL.contains("NEX") && !Build.MODEL.contains("Xplay6") && !Build.MODEL.contains("Y71A") && !Build.MODEL.contains("X20A") && !Build.MODEL.contains("X21A") && !Build.MODEL.contains("Y85") && !Build.MODEL.contains("X9s Plus")) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT == 28) {
            if (!Build.MODEL.contains("V1831A") && !Build.MODEL.contains("vivo X21A") && !Build.MODEL.contains("V1809A") && !Build.MODEL.contains("V1824A") && !Build.MODEL.contains("vivo NEX A")) {
                return false;
            }
        } else {
            return false;
        }
        Cursor query = null;
        try {
            // The provider is asked for the row whose pkgname equals the given package.
            query = context.getContentResolver().query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"), null, "pkgname=?", new String[]{packageName}, null);
            if (query == null || query.getCount() <= 0) {
                return false;
            }
            // Only the first matching row is read.
            query.moveToFirst();
            int columnIndex = query.getColumnIndex("currentstate");
            // A missing column falls through to the final false. A state of 1 means allowed, and
            // any other value means not allowed.
            if (columnIndex != -1) {
                int i = query.getInt(columnIndex);
                return i == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including an early return and an exception.
            if (query != null) {
                query.close();
            }
        }
        return false;
    }
}

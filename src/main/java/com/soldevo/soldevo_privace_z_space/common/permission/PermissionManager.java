/*
 * Singleton entry point for runtime permissions. requestPermissions answers at once when the
 * permissions are held or the platform predates runtime permissions. Otherwise it parks the
 * callback in a static map and starts PermissionActivity with the map key. PermissionActivity then
 * uses hasPermissions, allGranted and removeCallback to check the result and take the callback
 * back out.
 */
package com.soldevo.soldevo_privace_z_space.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;

import java.util.HashMap;

public class PermissionManager {


    /**
     * Static map of callbacks waiting on PermissionActivity, keyed by the launch time in
     * milliseconds plus a sequence number, turned into a string.
     */
    private static HashMap<String, PermissionCallback> pendingCallbacks = new HashMap<>();
    private static int keySequence = 0;
    private Context appContext;

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    /**
     * Holder idiom: the single instance is created when getInstance first loads this class.
     */
    private static class SingletonHolder {
        public static PermissionManager instance = new PermissionManager();
    }

    private PermissionManager() {}

    public static PermissionManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean hasPermissions(Context context, @NonNull String... permissions) {
        // An empty permission list counts as not held.
        if (permissions.length == 0) {
            return false;
        }
        for (String perm : permissions) {
            if (PermissionChecker.checkSelfPermission(context, perm) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public void requestPermissions(Context context, @NonNull PermissionCallback callback
            , @NonNull int requestCode, @NonNull String... permissions) {
        if (callback == null) {
            return;
        }

        if (this.hasPermissions(context, permissions)) {
            callback.onGranted(permissions);
        } else {
            // Before Android 6.0 permissions cannot be requested at runtime, so a missing one is
            // reported as denied straight away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                callback.onDenied(permissions);
            } else {
                String key = System.currentTimeMillis() + "_" + (++keySequence);
                pendingCallbacks.put(key, callback);
                Intent intent = new Intent(context, PermissionActivity.class);
                intent.putExtra("permission", permissions);
                intent.putExtra("key", key);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The context must be an Activity, or the cast fails. Transitions are disabled so
                // the helper screen appears without animation.
                Activity ac = (Activity) context;
                ac.startActivityForResult(intent, requestCode);
                ac.overridePendingTransition(0, 0);
            }
        }
    }


    public boolean allGranted(@NonNull int... ints) {
        // An empty result array counts as not granted, the same as any denied entry.
        if (ints.length == 0) {
            return false;
        }
        for (int i : ints) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public PermissionCallback removeCallback(String key) {
        return pendingCallbacks.remove(key);
    }



    public void openAppSettings(@NonNull Activity context) {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings screen open on this app's own details page.
        i.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(i);
    }
}

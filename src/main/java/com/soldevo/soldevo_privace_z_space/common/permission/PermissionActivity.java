/*
 * Runs a runtime permission request for PermissionManager. It reads the permission array and
 * callback key from its launch intent and asks the system only when the permissions are not
 * already held. It reports the outcome to the callback stored under that key. The callback is
 * removed from PermissionManager's shared map on first use and again in onDestroy, so it is
 * notified at most once.
 */
package com.soldevo.soldevo_privace_z_space.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import soldevo.InputMethodCleaner;

public class PermissionActivity extends Activity {

    private String[] permissions;
    private String key;
    /**
     * Request code that onRequestPermissionsResult checks so that results for any other request
     * are not taken as success.
     */
    private static final int REQUEST_CODE = 0x286;

    private boolean initialRequest = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.permissions = getIntent().getStringArrayExtra("permission");
        this.key = getIntent().getStringExtra("key");

        // When everything is already held, the system dialog is skipped and onPermissionGranted
        // reports and finishes at once.
        if (PermissionManager.getInstance().hasPermissions(this, permissions)) {
            onPermissionGranted();
        } else {
            requestPermissions(permissions);
        }
    }

    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Success needs the matching code, every result granted, and a fresh check of the returned
        // permissions; an empty result array fails allGranted.
        if (requestCode == REQUEST_CODE && PermissionManager.getInstance().allGranted(grantResults) && PermissionManager.getInstance().hasPermissions(this, permissions)) {
            onPermissionGranted();
            finish();
            return;
        }
        // Each denied entry calls onPermissionDenied, but only the first one finds the callback,
        // because removeCallback takes it out of the map.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    onPermissionDenied();
                } else {
                    onPermissionDenied();
                }

            }
        }

    }


    /**
     * Both outcomes finish with transitions set to zero, so this helper screen closes without
     * animation.
     */
    private void onPermissionDenied() {
        PermissionCallback callback = PermissionManager.getInstance().removeCallback(key);
        if (callback != null) {
            callback.onDenied(permissions);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    private void onPermissionGranted() {
        PermissionCallback callback = PermissionManager.getInstance().removeCallback(key);
        if (callback != null) {
            callback.onGranted(permissions);
        }
        finish();
        overridePendingTransition(0,0);
    }


    @Override
    protected void onDestroy() {
        // Drops the callback when the activity closes without a result, so the static map in
        // PermissionManager keeps no stale entry.
        PermissionManager.getInstance().removeCallback(key);
		InputMethodCleaner.clearLeakedViews(this);
        super.onDestroy();

    }
}

/*
 * Receives the outcome of a permission request, with the permissions that were asked for.
 */
package com.soldevo.soldevo_privace_z_space.common.permission;

import android.support.annotation.NonNull;

public interface PermissionCallback {

    void onDenied(@NonNull String[] permissions);

    void onGranted(@NonNull String[] permissions);
}

/*
 * Gets permission to draw over other apps, then starts TopWindowService with the operation extra
 * set to 100 and finishes. When the permission is missing on Android 6.0 or later, it sends the
 * user to the system settings screen and handles the answer in onActivityResult. There, a granted
 * permission also seeds one default password row through FloatContentProvider when its
 * private_password table is empty.
 */
package com.soldevo.virtual.server.xphone.floatbutton;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.soldevo.virtual.R;

import soldevo.AppContext;

public class TestActivity extends Activity {
    /**
     * Uses FloatContentProvider's AUTHORITY and its code-1 path, so it reads and writes the
     * private_password table.
     */
    private Uri privatePasswordUri = Uri.parse("content://FloatContentProvider/private_password");

    public static int REQUEST_OVERLAY_PERMISSION = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkOverlayPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void checkOverlayPermission() {

        //6.0以上版本权限获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI opens the settings screen at this app's own entry.
            intent.setData(Uri.parse("package:" + AppContext.getInstance().getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        } else {
            Intent intent = new Intent(this, TopWindowService.class);
            intent.putExtra("operation", 100);
            startService(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            //6.0以上权限获取结果反馈
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, getString(R.string.permission_toast_grant_failed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.permission_toast_grant_succeed), Toast.LENGTH_SHORT).show();
                    Cursor cursor = getContentResolver().query(privatePasswordUri, null, null, null, null);
                    // Seeding only when the table is empty keeps repeated grants from adding more
                    // password rows; a null cursor skips both the insert and the close.
                    if (cursor != null && cursor.getCount() == 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("password", "芝麻开门");
                        getContentResolver().insert(privatePasswordUri, contentValues);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    Intent intent = new Intent(this, TopWindowService.class);
                    intent.putExtra("operation", 100);
                    startService(intent);
                }
            }
            // Finishes for this request code whatever the outcome; below Android 6.0 it finishes
            // without starting the service.
            finish();
        }
    }

}

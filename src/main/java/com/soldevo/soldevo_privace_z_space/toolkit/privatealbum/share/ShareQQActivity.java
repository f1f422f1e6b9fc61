/*
 * Share picker fixed to type 1. It writes that extra into its own launch intent before
 * super.onCreate, where ShareCenterActivity reads it to filter the app list.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

public class ShareQQActivity extends ShareCenterActivity {
    private static String TAG = "ShareQQActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("ShareCenterActivity", "ShareWXActivity");
        Intent intent = getIntent();
        intent.putExtra("type", 1);
        super.onCreate(savedInstanceState);
    }
}

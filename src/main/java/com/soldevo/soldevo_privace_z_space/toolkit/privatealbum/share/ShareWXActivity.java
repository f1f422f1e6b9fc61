/*
 * Share picker fixed to type 0, set on its launch intent before ShareCenterActivity.onCreate reads
 * the extra and keeps only that package's handlers.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

public class ShareWXActivity extends ShareCenterActivity {
    private static String TAG = "ShareWXActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("ShareCenterActivity", "ShareWXActivity");
        Intent intent = getIntent();
        intent.putExtra("type", 0);
        super.onCreate(savedInstanceState);
    }
}

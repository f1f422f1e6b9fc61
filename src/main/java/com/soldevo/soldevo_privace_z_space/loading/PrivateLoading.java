package com.soldevo.soldevo_privace_z_space.loading;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

import soldevo.BaseActivity;
import soldevo.engine.VirtualEngine;

/**
 * The loading screen of a clone: hands the app (extra client_pkg_name) and its launch intent
 * (extra RPA_TargetIntent, may be absent) to the engine, which runs it in the space.
 */
public class PrivateLoading extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.boot_loading_activity);
        String pkg = getIntent().getStringExtra("client_pkg_name");
        Intent target = getIntent().getParcelableExtra("RPA_TargetIntent");
        if (!VirtualEngine.get().launch(pkg, target)) {
            Toast.makeText(this, "应用启动失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}

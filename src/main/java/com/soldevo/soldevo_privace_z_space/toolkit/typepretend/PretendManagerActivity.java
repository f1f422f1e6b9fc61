/*
 * Entry screen of the model-pretend feature: what it does, and a button that sends a logged-in
 * VIP user to the home grid, where a clone's long-press sheet opens TypePretendActivity.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.typepretend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;

import soldevo.BaseActivity2;

public class PretendManagerActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pretend_manager);
        StatusBarUtil.setStatusBarMode(this, false);
        TitleView titleView = findViewById(R.id.pretend_manager);
        titleView.setTitleConfig(getString(R.string.type_pretend), null, true, null);

        findViewById(R.id.pretend_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.checkLoginAndVip(v.getContext(), true)) {
                    return;
                }
                Intent open = new Intent(v.getContext(), MainActivity.class);
                open.putExtra("from", "PretendManagerActivity");
                startActivity(open);
                finish();
            }
        });
    }
}

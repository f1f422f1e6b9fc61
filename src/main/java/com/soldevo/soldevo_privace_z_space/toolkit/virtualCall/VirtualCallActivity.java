/*
 * Entry screen of the virtual-call tile: its title and what the feature is. Nothing in the code
 * asks more of it.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualCall;

import android.os.Bundle;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import soldevo.BaseActivity2;

public class VirtualCallActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_call);
        StatusBarUtil.setStatusBarMode(this, false);
        TitleView titleView = findViewById(R.id.title_virtualcall);
        titleView.setTitleConfig(getString(R.string.virtual_call), null, true, null);
    }
}

/*
 * Entry screen for the virtual-location feature. Its main button checks login and VIP status, then
 * opens MainActivity tagged with "from" = "MockManagerActivity" and closes itself. A second button
 * opens a tutorial video tagged "mock".
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.video.FunctionVideoActivity;

import soldevo.BaseActivity2;

public class MockManagerActivity extends BaseActivity2 {

    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_manager);
        titleView = findViewById(R.id.mock_manager);
        // No right-hand text and a null click listener, so the title bar shows only its back
        // control.
        titleView.setTitleConfig("虚拟定位", null, true, null);

        StatusBarUtil.setStatusBarMode(this, false);

        Button mock_btn = findViewById(R.id.mock_btn);

        mock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails the click stops here, and this screen stays open.
                if (!AppUtils.checkLoginAndVip(v.getContext(), true)) return;
                Intent i = new Intent(v.getContext(), MainActivity.class);
                i.putExtra("from", "MockManagerActivity");
                startActivity(i);
                // Finishing removes this screen from the back stack, so leaving MainActivity does
                // not return here.
                finish();
            }
        });
        findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mock_video = new Intent(v.getContext(), FunctionVideoActivity.class);
                mock_video.putExtra("from", "mock");
                // This screen is not finished, and the video needs no login check, so Back returns
                // to this page.
                startActivity(mock_video);
            }
        });

    }
}

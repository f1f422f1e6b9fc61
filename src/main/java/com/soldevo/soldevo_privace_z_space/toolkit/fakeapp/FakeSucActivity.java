/*
 * Shows a result page after a disguise is applied, and its only button closes the page.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.fakeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

public class FakeSucActivity extends AppCompatActivity {
    TextView successTitleView;
    TextView tipView;
    TextView seeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this page out of screenshots and shows it blank in the recent-apps
        // list, as on the editing screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_fake_suc);

        StatusBarUtil.setStatusBarMode(this,false);

        TitleView titleView = ((TitleView)findViewById(R.id.title_fakesuc));
        titleView.setTitleConfig("操作结果",null,true,null);

        successTitleView = (TextView) findViewById(R.id.suc_title);
        tipView = (TextView) findViewById(R.id.suc_tip);
        seeButton = (TextView) findViewById(R.id.see);

        seeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppFakeActivity finishes itself right after opening this page, so closing it
                // returns to the screen below that one.
                finish();
            }
        });
    }
}

/*
 * Result screen after opening membership: it sets the status bar mode, inflates the layout, gives
 * the title bar a fixed Chinese text, and makes the back text close the screen.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import soldevo.BaseActivity2;

public class VipOpenResultActivity extends BaseActivity2 {

    private TitleView titleView;
    private TextView backText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this,false);
        //2.设置布局
        setContentView(R.layout.activity_vipopen_result);
        titleView = (TitleView) findViewById(R.id.tlv_title);
        titleView.setTitleConfig("开通会员", null, true, null);
        backText = (TextView) findViewById(R.id.text_back);
        // A tap only finishes this activity; no result is set for the caller.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

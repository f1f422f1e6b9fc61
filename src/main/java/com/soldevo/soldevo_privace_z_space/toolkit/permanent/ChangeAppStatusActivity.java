/*
 * Introduction screen for app uninstall protection with two actions. One opens the function video
 * tagged "changeapp". The other, after AppUtils.checkLoginAndVip passes, opens MainActivity tagged
 * with this screen's name and closes this one.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.permanent;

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

public class ChangeAppStatusActivity extends BaseActivity2 {

    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_app_status2);
        StatusBarUtil.setStatusBarMode(this, false);
        titleView = (TitleView) findViewById(R.id.changeapp_manager);
        titleView.setTitleConfig("应用防卸载",null,true,null);

        findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),FunctionVideoActivity.class);
                // The "from" extra tells FunctionVideoActivity which feature's video to play.
                intent.putExtra("from","changeapp");
                startActivity(intent);
            }
        });
        ((Button) findViewById(R.id.appfake_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is passed as true. A false result stops here, so
                // MainActivity is opened only for users who pass the login and VIP check.
                if (!AppUtils.checkLoginAndVip(view.getContext(),true)) {
                    return;
                }
                Intent intent = new Intent(view.getContext(),MainActivity.class);
                intent.putExtra("from","ChangeAppStatusActivity");
                startActivity(intent);
                // Finishing removes this intro screen from the back stack, so returning from
                // MainActivity does not show it again.
                finish();
            }
        });
    }

}

/*
 * Serves as the entry screen for the app-disguise feature: one button opens a demo video and the
 * other sends the user to MainActivity to pick an app to disguise. The second button requires a
 * logged-in VIP user.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.fakeapp;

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

public class AppFakeManagerActivity extends BaseActivity2{

   private TitleView titleView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_app_fake_manager);

      StatusBarUtil.setStatusBarMode(this, false);
      titleView = (TitleView) findViewById(R.id.appfake_manager);
      titleView.setTitleConfig("应用伪装",null,true,null);

      findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            Intent open=new Intent(v.getContext(),FunctionVideoActivity.class);
            // The "from" extra tells FunctionVideoActivity which feature's video to play.
            open.putExtra("from", "appfake");
            startActivity(open);
         }
      });

      Button clickButton = (Button)findViewById(R.id.appfake_btn);
      clickButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // If the login and VIP check fails, the click does nothing more and the user stays on
            // this screen.
            if(!AppUtils.checkLoginAndVip(v.getContext(), true)){
               return;
            }

            Intent open=new Intent(v.getContext(),MainActivity.class);
            // MainActivity gets this screen's name as the "from" extra, and this screen closes so
            // Back does not return to it.
            open.putExtra("from", "AppFakeManagerActivity");
            startActivity(open);
            finish();
         }
      });
   }
}

/*
 * Builds the About screen: a title, a version label made from the channel id, and three entry rows
 * that each open a separate agreement screen. The activity is the shared click listener for all
 * three rows, and onClick chooses which screen to start from the clicked view's id.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.AboutZAvatarView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.EntryView;

import soldevo.BaseActivity2;
import soldevo.DeviceInfo2;

public class SettingAboutActivity extends BaseActivity2 implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this,false);
        setContentView(R.layout.activity_setting_about);

        // Must run after setContentView, because every view it configures is found with
        // findViewById in that layout.
        initViews();
    }

    public void initViews()
    {
        TitleView titleView=(TitleView) findViewById(R.id.title_setting_about);
        String title= getString(R.string.usercenter_about);
        titleView.setTitleConfig(title,null,true,null);
        AboutZAvatarView avatarView=(AboutZAvatarView) findViewById(R.id.aboutzavatar_about);
        // Drops the first character of the channel id, so an id of "v123" is shown as "123". An
        // empty id makes substring(1) throw.
        String version= DeviceInfo2.getChannelId().substring(1);
        avatarView.setVersion(version);
        EntryView entryView1=(EntryView) findViewById(R.id.userServiceProtocol);
        String entryTitle1= getString(R.string.setting_about_userServiceProtocol);
        // All three rows get the same update arguments apart from the title, so they look alike
        // and differ only in their text.
        entryView1.update(entryTitle1,null,null,false,true);
        // All three rows share this activity as their listener, which is why onClick has to tell
        // them apart by view id.
        entryView1.setOnClickListener(this);
        EntryView entryView2=(EntryView) findViewById(R.id.vipServiceProtocol);
        String entryTitle2= getString(R.string.setting_about_vipServiceProtocol);
        entryView2.update(entryTitle2,null,null,false,true);
        entryView2.setOnClickListener(this);
        EntryView entryView3=(EntryView) findViewById(R.id.privateProtocol);
        String entryTitle3= getString(R.string.setting_about_privateProtocol);
        entryView3.update(entryTitle3,null,null,false,true);
        entryView3.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Any id other than the three rows falls through without starting an activity.
        switch (v.getId())
        {
            case R.id.userServiceProtocol:
                // Each target is started with no extras; it reads its own address from
                // SettingsHolder.
                Intent intent1=new Intent(this, UserServiceProtocolActivity.class);
                startActivity(intent1);
                break;
            case R.id.vipServiceProtocol:
                Intent intent2=new Intent(this, VipServiceProtocolActivity.class);
                startActivity(intent2);
                break;
            case R.id.privateProtocol:
                Intent intent3=new Intent(this, PrivateProtocolActivity.class);
                startActivity(intent3);
                break;
        }
    }
}

/*
 * Shows either the service agreement or the privacy policy in a web view, chosen by the "type"
 * extra (default 1 for the agreement, any other value for privacy). The URL comes from
 * SettingsHolder. If the settings are absent, protocol info is first synced on the service handler
 * and the page is loaded back on the UI thread. An invalid URL posts a toast and finishes. The
 * agree and reject buttons finish with result 1 or 2, which LoginActivity turns into its checkbox
 * state.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.common.view.web.MyWebView;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import soldevo.MainHandler;
import soldevo.BaseActivity2;
import soldevo.BaseClickListener;
import soldevo.NetworkConfig;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.SettingsHolder;
import soldevo.ToastAction;

public class LoginProfileActivity extends BaseActivity2 {
    private MyWebView webView;
    String profileUrl;
    private final String privacyUrl ="https://app.example/share/v1.0/privacy";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_profile);
        final ProfileClickListener profileClickListener=new ProfileClickListener();
        StatusBarUtil.setStatusBarMode(this, false);
        final  TitleView  titleView =  findViewById(R.id.title_login_profile);

        // Type also selects which URL is loaded further down, so the title and the content stay
        // paired.
        final int type=getIntent().getIntExtra("type",1);
        if(type==1){
            titleView.setTitleConfig(getString(R.string.login_profile_name),null,false,null);
        }else{
            titleView.setTitleConfig(getString(R.string.login_profile_privacy_title),null,false,null);
        }
        final TextView agreeView=findViewById(R.id.text_login_profile_agree);
        agreeView.setClickable(true);
        agreeView.setOnClickListener(profileClickListener);

        final TextView rejectView=findViewById(R.id.text_login_profile_reject);
        rejectView.setClickable(true);
        rejectView.setOnClickListener(profileClickListener);
        // Alpha runs from 0 to 255, so 127 draws the reject button's background at about half
        // opacity.
        rejectView.getBackground().setAlpha(127);

        try {
            webView = findViewById(R.id.web_login_profile);
            // When the settings are already present, the URL is loaded straight away in the else
            // branch; otherwise they are fetched first.
            if(SettingsHolder.getInstance()==null||SettingsHolder.getInstance().getSettings()==null){
                MainHandler.getServiceHandler().post(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        try {
                            ServerApi.syncProtocolInfo(new ErrorToastHandler());
                            // The sync may still leave the settings absent; in that case the task
                            // returns and the page stays empty.
                            if(SettingsHolder.getInstance()==null||SettingsHolder.getInstance().getSettings()==null)return;
                            if(type==1){
                                profileUrl=SettingsHolder.getInstance().getSettings().getAgreementUrl();
                            }else{
                                profileUrl=SettingsHolder.getInstance().getSettings().getPrivacyUrl();
                            }
                            if(!NetworkConfig.isValidUrl( profileUrl)) {
                                ContextHolder.postTask(new ToastAction(getString(R.string.toast_bad_url), false));
                                finish();
                                return;
                            }
                            // The URL is resolved on the service handler, but the web view is
                            // loaded through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //填写打开内容的网址
                                    webView.loadUrlDirect(profileUrl);
                                }
                            });
                        } catch (Exception ignored) {}
                    }
                });
            }else{
                // Same type-to-URL choice as the background path, used when the settings were
                // already available.
                if(type==1){
                    profileUrl=SettingsHolder.getInstance().getSettings().getAgreementUrl();
                }else{
                    profileUrl=SettingsHolder.getInstance().getSettings().getPrivacyUrl();

                }
                if(!NetworkConfig.isValidUrl( profileUrl)) {
                    ContextHolder.postTask(new ToastAction(getString(R.string.toast_bad_url), false));
                    finish();
                    return;
                }
                webView.loadUrlDirect(profileUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    class ProfileClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            // The click is handled only when BaseClickListener's two-argument onClick returns
            // true.
            if (onClick(v, -1) == false) return;
            if(v.getId()==R.id.text_login_profile_agree) {
                // 1 means agree and 2 means reject; LoginActivity's onActivityResult selects or
                // clears its checkbox based on these values.
                LoginProfileActivity.this.setResult(1);
                finish();
            }else if(v.getId()==R.id.text_login_profile_reject) {
                LoginProfileActivity.this.setResult(2);
                finish();
            }
        }
    }
}

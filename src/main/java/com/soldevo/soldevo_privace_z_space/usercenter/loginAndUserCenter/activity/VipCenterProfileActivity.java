/*
 * Shows a titled page whose web view loads the URL taken from the channel settings in
 * SettingsHolder. onCreate checks the settings before loading. With no settings it shows a toast,
 * finishes, and posts a protocol sync to MainHandler. With a URL that NetworkConfig rejects, it
 * shows a different toast and finishes. An exception thrown while reading the settings or loading
 * is caught and printed; the activity then stays open with the layout already set.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity;

import android.os.Bundle;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.common.view.web.MyWebView;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import soldevo.BaseActivity2;
import soldevo.ChannelInfo;
import soldevo.MainHandler;
import soldevo.NetworkConfig;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.SettingsHolder;
import soldevo.ToastAction;

/**
 * Profile page for VIP
 *
 */
public class VipCenterProfileActivity extends BaseActivity2 {
    private MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar mode is set before setContentView, so it is in place when the layout
        // first appears.
        StatusBarUtil.setStatusBarMode(this,false);

        // 2. Setup the layout
        setContentView(R.layout.activity_vip_center_profile);
        TitleView titleView = (TitleView) findViewById(R.id.title_vip_center_profile);
        titleView.setTitleConfig(getString(R.string.vipcenter_profile_title), null, true, null);

        // 3. Load webpage
        try{
            webView = (MyWebView) findViewById(R.id.web_vip_center_profile);
            ChannelInfo channelInfo = SettingsHolder.getInstance().getSettings();
            if (null==channelInfo) {
                ContextHolder.postTask(new ToastAction(getString(R.string.toast_bad_config), false));
                // finish() does not end this method, so the sync below is still posted and the
                // return then skips the URL check.
                finish();

                // The sync is handed to MainHandler and may run after this activity has finished;
                // its ErrorToastHandler reports problems without this activity.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Failures of the sync are printed rather than rethrown, so they do
                            // not escape the posted Runnable.
                            ServerApi.syncProtocolInfo(new ErrorToastHandler());}
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }

            String url = channelInfo.getUrl();
            if (!NetworkConfig.isValidUrl(url)){
                ContextHolder.postTask(new ToastAction(getString(R.string.toast_bad_url), false));
                finish();
                return;
            }

            // Reached only when the settings exist and the URL passed the check.
            webView.loadUrlDirect(url);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}

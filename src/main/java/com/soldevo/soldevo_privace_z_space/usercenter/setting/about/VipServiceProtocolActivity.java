/*
 * Shows the membership service agreement in a web view whose address is the cached ChannelInfo's
 * getUrl value. onCreate loads that address right away when SettingsHolder has a ChannelInfo. When
 * the ChannelInfo is missing or the address is null or empty, it posts a task that calls
 * ServerApi.syncProtocolInfo, reads the holder again, and passes a non-empty address to
 * ContextHolder's handler for loading. The fields are shared between onCreate and the posted
 * runnables.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.about;

import android.os.Bundle;
import android.text.TextUtils;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.common.view.web.MyWebView;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.IOException;

import org.json.JSONException;

import soldevo.MainHandler;
import soldevo.ChannelInfo;
import soldevo.ErrorToastHandler;
import soldevo.BaseActivity2;
import soldevo.ServerApi;
import soldevo.SettingsHolder;

public class VipServiceProtocolActivity extends BaseActivity2 {
    /**
     * Assigned either on the direct path or inside the sync task, and read by the runnable that
     * does the load.
     */
    MyWebView webView;
    ChannelInfo protocolConfig;
    String protocolContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this,false);
        setContentView(R.layout.activity_vipserviceprotocol);
        TitleView titleView=(TitleView) findViewById(R.id.title_vipserviceprotocol);
        titleView.setTitleConfigWithIcons("会员服务协议",false,true,null);


        // Null until settings are synced. A config with an empty url still takes the direct load
        // and then the fetch, because both checks are tested separately.
        protocolConfig= SettingsHolder.getInstance().getSettings();
        if(protocolConfig!=null)
        {
            protocolContent=protocolConfig.getUrl();
            webView= (MyWebView)findViewById(R.id.webview_vipserviceprotocol);
            webView.loadUrlDirect(protocolContent);
        }
        // Settings not cached yet: fetch them in the background, then load on the UI thread
        if(protocolConfig==null || TextUtils.isEmpty(protocolContent))
        {
            // Both a null and an empty url start the fetch, because the check uses
            // TextUtils.isEmpty.
            MainHandler.getServiceHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // SettingsHolder is read again right after the sync, so whatever the sync
                        // stored there is used.
                        ServerApi.syncProtocolInfo(new ErrorToastHandler());
                        protocolConfig=SettingsHolder.getInstance().getSettings();
                        if(protocolConfig!=null)
                        {
                            protocolContent=protocolConfig.getUrl();
                            // Looked up again because webView is assigned on the direct path only
                            // when the config was non-null.
                            webView= (MyWebView)findViewById(R.id.webview_vipserviceprotocol);
                            // If the url is still null or empty after the sync, nothing is loaded
                            // and the web view stays blank.
                            if(!TextUtils.isEmpty(protocolContent))
                            {
                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads protocolContent from the field when the runnable
                                        // runs.
                                        webView.loadUrlDirect(protocolContent);
                                    }
                                });
                            }

                        }

                    } catch (IOException e) {
                        // Sync and parse failures are only printed; nothing is retried and the
                        // page is left unloaded.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}

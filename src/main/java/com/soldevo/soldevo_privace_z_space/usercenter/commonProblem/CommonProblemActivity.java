/*
 * Shows a help page in a web view whose address is the name field of the cached settings. When
 * cached settings exist, the address loads at once. If there are none, or the name is empty, a
 * task on the service handler syncs protocol info from the server, rereads the settings, and posts
 * the load back to the UI thread. The webView, problemContent and problemInfo fields are shared
 * between the UI thread and that task.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.commonProblem;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.common.view.web.MyWebView;

import java.io.IOException;

import org.json.JSONException;

import soldevo.ChannelInfo;
import soldevo.MainHandler;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.SettingsHolder;

public class CommonProblemActivity extends AppCompatActivity {
        MyWebView webView;
        String problemContent;
        ChannelInfo problemInfo;
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // FLAG_SECURE blocks screenshots and keeps the window content out of recent-app
            // thumbnails.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            StatusBarUtil.setStatusBarMode(this, false);
            setContentView(R.layout.activity_commonproblem);
            TitleView titleView = (TitleView) findViewById(R.id.title_commonproblem);
            titleView.setTitleConfigWithIcons("常见问题", false, true, null);

            problemInfo = SettingsHolder.getInstance().getSettings();
            if (problemInfo != null) {
                problemContent = problemInfo.getName();
                webView = (MyWebView) findViewById(R.id.webview_commonproblem1);
                webView.loadUrlDirect(problemContent);
            }
            // This also fires when cached settings exist but their name is empty. In that case
            // loadUrlDirect has already been called above with the empty value, and the sync then
            // retries.
            if (problemInfo == null || TextUtils.isEmpty(problemContent)) {
                MainHandler.getServiceHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the service handler thread. An IOException or JSONException
                            // is only printed, and the page stays unloaded.
                            ServerApi.syncProtocolInfo(new ErrorToastHandler());
                            problemInfo = SettingsHolder.getInstance().getSettings();
                            if (problemInfo != null) {
                                problemContent = problemInfo.getName();
                                webView = (MyWebView) findViewById(R.id.webview_commonproblem1);
                                if(!TextUtils.isEmpty(problemContent)) {
                                    // The web view must be touched on the UI thread, so the load
                                    // is posted back with runOnUiThread rather than called from
                                    // the service thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrlDirect(problemContent);
                                        }
                                    });
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
}

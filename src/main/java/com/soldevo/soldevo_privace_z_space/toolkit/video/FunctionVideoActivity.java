/*
 * Shows a function video in an in-app WebView, picking the video address by the "from" value in
 * the launching Intent. onCreate builds and configures the WebView, then posts a task to
 * MainHandler that asks ServerApi for the address. The task reports back through the handler field
 * with message codes: 0 loads the address, 1 hides the loading view, and any other code shows an
 * error toast and closes the page. The page closes itself in onPause, and onDestroy tears down the
 * WebView.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

import java.io.IOException;

import org.json.JSONException;

import soldevo.MainHandler;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;

/**
 * 展示功能视频的页面
 */
public class FunctionVideoActivity extends Activity {

    private WebView webView;
    private String sourceFrom = "";
    private String videoUrl;
    private RelativeLayout loadingLayout;
    private RelativeLayout webContainer;

    /**
     * Message codes: 0 loads videoUrl into the WebView, 1 hides loadingLayout, and any other value
     * (the fetch task sends 2) shows an error toast and finishes the activity.
     */
    private Handler handler = new Handler(){
        @Override
        @SuppressLint("WrongConstant")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                webView.loadUrl(videoUrl);
            }else if(msg.what == 1){
                loadingLayout.setVisibility(View.GONE);
            }else{
                Toast.makeText(FunctionVideoActivity.this,"视频加载错误，请稍后再试...",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_webview_layout);
        loadingLayout = findViewById(R.id.llboot);
        webContainer = findViewById(R.id.line1);
        // The WebView is created in code and inserted at index 0 of webContainer, so it is drawn
        // beneath any other children of that container.
        webView = new WebView(this);
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lay);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webContainer.addView(webView, 0);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setBlockNetworkImage(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // LOAD_NO_CACHE makes each load go to the network even though app cache and DOM storage
        // are enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不缓存

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new address in the same view and returning true keeps every link
                // inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        Intent intent = getIntent();
        if(intent != null ){
            // getStringExtra returns null when the extra is missing, which replaces the ""
            // default.
            sourceFrom = intent.getStringExtra("from");
        }

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    videoUrl = ServerApi.getFunctionUrl(sourceFrom,new ErrorToastHandler());
                    // Only a non-empty address ending in ".mp4" counts as playable. For example,
                    // ".../a.mp4" loads at once and the loading view hides 3000 ms later, while an
                    // empty address closes the page with a toast after 3000 ms.
                    if(!TextUtils.isEmpty(videoUrl) && videoUrl.endsWith(".mp4")){
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessageDelayed(1,3000);
                    }else{
                        handler.sendEmptyMessageDelayed(2,3000);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Finishing in onPause means leaving this screen for any reason closes it rather than
        // keeping it in the back stack.
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onDestroy() {
        super.onDestroy();
        // 销毁WebView并清空容器
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webContainer.removeAllViews();
        }
    }
}

/*
 * Shows a web page in a window that blocks screenshots, and intercepts the page's own navigation.
 * The page URL comes from the "link" intent extra. Any URL that contains the contact prefix is not
 * loaded; instead, work is posted to the ContextHolder handler. That work reads the stored
 * customer-service numbers, keeps one in csNumber, checks that the chat app's package is
 * installed, reports an analytics event and calls startQqChat. startQqChat starts an mqq chat
 * intent on the UI thread. Every other URL is loaded into the same WebView.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.agentRecruit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.view.web.MyWebView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import soldevo.AppContext;
import soldevo.Analytics;
import soldevo.MainHandler;
import soldevo.PackageNames;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ToastUtil;

public class RecruitAgentActivity extends Activity {

    MyWebView webView;
    String link;
    /**
     * Latest set of customer-service numbers read from preferences, replaced on every contact-link
     * tap.
     */
    Set<String> csNumbers;
    /**
     * Number used for the chat. It keeps its previous value when the stored set is empty, and
     * stays null until a non-empty set has been read.
     */
    String csNumber;
    /**
     * Empty set handed to PrefsHelper as the fallback value; nothing in this class adds to it.
     */
    Set<String> csNumberCache = new HashSet<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_recruit_agent);
        webView = findViewById(R.id.jump_webview);

        Intent intent = getIntent();
        // Without an intent, nothing is loaded and no WebViewClient is attached.
        if (intent != null) {
            link = intent.getStringExtra("link");
            // The client is attached after this call; shouldOverrideUrlLoading is only consulted
            // for navigations the page itself starts.
            webView.loadUrlDirect(link);

            webView.getWebView().setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("zxy", "RecruitAgentActivity:::the url is:::"+url);
                    // A plain substring test: a URL that contains the prefix anywhere, even inside
                    // a query parameter, takes the chat path and is never loaded.
                    if (url.contains("https://agent-contact.example")) {
                        Log.e("zxy", "跳转到联系我们");
                        // Preference reading, the install check and the analytics report run on
                        // the ContextHolder handler rather than inside the WebView callback.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                csNumbers = PrefsHelper.getStringSetValue(
                                        RecruitAgentActivity.this,
                                        PrefKeys.CustomerServiceKeys.customerServiceInfoKey,
                                        PrefKeys.CustomerServiceKeys.customerServiceNumberKey,
                                        csNumberCache);
                                Log.e("zxy", "the cs_number is:::" + csNumbers);

                                if (csNumbers != null && csNumbers.size() > 0) {
                                    // Sets have no defined order, so with several stored numbers
                                    // the one used is whichever the iterator yields first; the
                                    // size check already guarantees hasNext.
                                    Iterator<String> iterator = csNumbers.iterator();
                                    if (iterator.hasNext()) {
                                        csNumber = iterator.next();
                                    }
                                }

                                // The install check comes before the report, so a missing app only
                                // shows a toast and reports nothing.
                                if (csNumber == null) {
                                    return;
                                }
                                if (isAppInstalled(RecruitAgentActivity.this, "com.tencent.mobileqq")) {
                                    Analytics.getInstance().report("ujm", 0, PackageNames.resolve(AppContext.get().getCurrentPackage()), null);
                                    Log.e("zxy", "the item_csNumber is:::" + csNumber);
                                    startQqChat(csNumber);
                                } else {
                                    ToastUtil.show("还未安装QQ客户端");
                                }
                            }
                        });

                    }else {
                        // Loading the URL here and returning true keeps every other navigation
                        // inside this WebView instead of handing it to another app.
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
        }
    }
    /**
     * 判断pkgName应用程序是否安装
     */
    public boolean isAppInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private void startQqChat(String csNumber) {
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url =  "mqq://im/chat?chat_type=wpa&uin=" +
                                csNumber;
                        RecruitAgentActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // 设置 Activity 切换动画
                        overridePendingTransition(0, 0);
                    }
                });
            }
        });
    }
}

/*
 * A WebView that restricts its settings at construction, offers chainable load calls, and reports
 * page start, finish, error and progress to one Listener. postJson records a JSON body and URL.
 * When the WebView then issues a POST to exactly that URL, WebClient adds a token header from
 * UserManager and, on Lollipop and later, replays the request through OkHttp with the stored body.
 * The Set-Cookie value from that response is kept in static fields and written into CookieManager
 * at the next page start. Favicon requests are answered from a bundled empty asset.
 */
package com.soldevo.soldevo_privace_z_space.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import soldevo.UserManager;
import soldevo.VipInfo;
import com.soldevo.virtual.server.xphone.floatbutton.NetworkUtils;

public class BaseWebView extends WebView {

    WebSettings settings;

    /**
     * Serialized JSON from the last postJson call; fetchResponse sends it as the body of the
     * replayed request.
     */
    public String postBody;

    /**
     * Only a POST to this exact URL string is intercepted and replayed.
     */
    String postJsonUrl;

    WebClient webClient;

    //配合okhttp使用
    static  String lastCookie;

    /**
     * Static, so the cookie and its URL from the last replayed response are shared by every
     * instance until the next replay overwrites them.
     */
    static  String lastCookieUrl;


    /**
     * Must be set before the first load, because the page start, finish and error callbacks call
     * it without a null check.
     */
    Listener listener;

    /**
     * The return value of shouldOverrideLoad decides whether the WebView skips loading the URL.
     */
    public interface Listener {
        void onPageStart();

        void onError(int errorCode);

        boolean shouldOverrideLoad(WebView view, WebResourceRequest request);

        void onPageFinish();

        void onProgress(int p);
    }


    /**
     * Every constructor ends in initSettings, so settings and clients are in place before any
     * load.
     */
    public BaseWebView(Context context) {
        super(context);
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings();
    }


    /*******************************配置设置*********************************/
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {

        webClient = new WebClient();
        settings = this.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        // Drops any JavaScript interfaces registered under these names, which some older platform
        // versions add by default.
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, an HTTPS page never loads HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        this.setWebViewClient(webClient);
        this.setWebChromeClient(new ChromeClient());

        // Every load goes to the network rather than the cache.
        this.settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /*******************************链式方法***********************************/

    public BaseWebView postJson(String url, JSONObject jsonObject) {
        // Body and URL are stored before posting, because the interception that follows compares
        // against postJsonUrl and resends postBody.
        this.postBody = jsonObject.toString();
        this.postJsonUrl = url;
        this.postUrl(url, postBody.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public BaseWebView loadWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        this.loadUrl(url, additionalHttpHeaders);
        return this;
    }

    public BaseWebView loadPage(String url) {
        this.loadUrl(url);
        return this;
    }

    public BaseWebView evaluate(String js, ValueCallback<String> callback) {
        this.evaluateJavascript(js, callback);
        return this;
    }

    public BaseWebView setListener(@NonNull Listener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Replays the intercepted request synchronously on the thread that called
     * shouldInterceptRequest. It keeps the request's URL, method and headers but always sends
     * postBody as a JSON body, and builds a new OkHttp client each time.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse fetchResponse(WebResourceRequest request) {
        // okhttp fetch response body

        OkHttpClient client = new OkHttpClient();
        final Request request1 = new Request.Builder()
                .url(request.getUrl().toString())
                .method(request.getMethod(), RequestBody.create(this.postBody, MediaType.parse("application/json")))
                .headers(Headers.of(request.getRequestHeaders()))
                .build();
        Call okhttpcall = client.newCall(request1);

        try {

            Response response = okhttpcall.execute();


            // Headers.get returns only the last Set-Cookie value, and it is captured even for
            // failed responses.
            lastCookie = response.headers().get("Set-Cookie");
            lastCookieUrl = request.getUrl().toString();

            if (!response.isSuccessful()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The error reaches the listener with code 0 because no WebResourceError
                    // exists here; returning null then lets the WebView load the URL itself.
                    webClient.onReceivedError(this, request, null);
                } else {
                    webClient.onReceivedError(this, 0, null, request.getUrl().toString());
                }
                response.close();
                return null;
            }
            // The body is always labeled as UTF-8 HTML whatever the server sent, and its stream is
            // handed to the WebView to read.
            String mimeType = "text/html";
            String encoding = "utf-8";
            InputStream body = response.body().byteStream();

            return new WebResourceResponse(mimeType, encoding, body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an I/O failure null is returned and the WebView falls back to its own load.
        return null;
    }

    private class WebClient extends WebViewClient {

        /**
         * In this overload, any URL containing "/favicon.ico", in any case, is served from the
         * empty_favicon.ico asset as image/png. If the asset cannot be opened, default handling
         * applies.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(url.toLowerCase().contains("/favicon.ico")){
                try {
                    BufferedInputStream buf = new BufferedInputStream(getContext().getAssets().open("empty_favicon.ico"));
                    return new WebResourceResponse("image/png",null,buf);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (request != null &&
                    request.getUrl() != null &&
                    "post".equalsIgnoreCase(request.getMethod()) &&
                    request.getUrl().toString().equals(postJsonUrl)
                    ) {
                VipInfo userModel = UserManager.getInstance().getUserInfo();

                String token = null;
                // Without a user from UserManager, no token header is added.
                if (userModel != null) {
                    token = userModel.getLabel();
                    request.getRequestHeaders().put("token",token);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return fetchResponse(request);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            // This overload swaps in the favicon only for subframe requests whose path ends in
            // "/favicon.ico"; main-frame loads pass through.
            if(request!=null&&
                    request.getUrl() !=null &&
                    !request.isForMainFrame() &&
                    request.getUrl().getPath().endsWith("/favicon.ico")
                ) {
                try {
                    BufferedInputStream buf = new BufferedInputStream(getContext().getAssets().open("empty_favicon.ico"));
                    return new WebResourceResponse("image/png",null,buf);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (listener != null) {
                return listener.shouldOverrideLoad(view, request);
            }
            // With no listener, true is returned for every navigation, so the WebView does not
            // load the URL.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if(!TextUtils.isEmpty(lastCookie)){

                // Before Lollipop, CookieSyncManager.createInstance must run before getInstance.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    CookieSyncManager.createInstance(getContext());
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Only the cookie from the last replayed POST is installed, under the URL that set
                // it.
                cookieManager.setCookie(lastCookieUrl,lastCookie);
                CookieSyncManager.getInstance().sync();
            }

            // onPageStart is skipped when NetworkUtils reports no connection; onPageFinish below
            // has no such check.
            if (NetworkUtils.isNetworkConnected()) {
                listener.onPageStart();
            }

        }


        @Override

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            listener.onPageFinish();
        }

        /**
         * Maps the API 23 callback onto the legacy one, using code 0 and null strings for missing
         * parts, so every error path ends in listener.onError.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            onReceivedError(view, error != null ? error.getErrorCode() : 0, error != null ? error.getDescription().toString() : null, request != null ? request.getUrl().toString() : null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            listener.onError(errorCode);

        }
    }


    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100 and is passed on only when a listener is set.
            if (BaseWebView.this.listener != null) {
                BaseWebView.this.listener.onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

}

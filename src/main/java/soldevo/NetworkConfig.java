/*
 * Holds the shared network settings. These are a static OkHttpClient built at class load with the
 * connect, read and write timeouts from ApiSettings, plus the host and paths that ApiRequest joins
 * into URLs. isValidUrl checks only that a string starts like a URL.
 */
package soldevo;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

public class NetworkConfig {
    public static OkHttpClient httpClient = null;
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(ApiSettings.connectTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(ApiSettings.timeout,TimeUnit.SECONDS);
        builder.readTimeout(ApiSettings.timeout,TimeUnit.SECONDS);
        httpClient = builder.build();
    }
    public static class ApiSettings {
        public static String host = "https://api.example";
        public static String basePath = "/zfsserver/v1.0/";
        /** The weather service (now.json / daily.json under /v3/weather/) and the share site of the agent page. */
        public static String weatherHost = "https://api.seniverse.com";
        public static String shareHost = "http://203.0.113.10";
        public static int connectTimeout = 12;
        public static int timeout = 30;
        /**
         * Computed once at class load from a literal, not from host, so assigning a new host later
         * does not change it.
         */
        public static boolean useHttps = "https://api.example".startsWith("https");
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Pattern urlPattern = Pattern.compile("(http|ftp|https):\\/\\/([\\w.]+\\/?)\\S*");
        return urlPattern.matcher(url).lookingAt();
    }
}

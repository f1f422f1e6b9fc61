/*
 * Base class for JSON API calls over OkHttp. A subclass supplies the name, path, method and
 * response class, and the constructor turns the request object into a JSON string once.
 * getResponse builds the request (a query string for GET, a JSON body for POST) and runs it
 * synchronously. It then checks the reply's status against the success set, reports through a
 * ResultListener, and returns the body decoded by Gson, or null. download fetches a raw URL and
 * returns the open Response.
 */
package soldevo;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest<T,E> {
    private String jsonBody;
    private Map<String ,String > headers = new HashMap<>(1);
    private File cacheFile;
    private boolean flagCache;
    private int cacheSize;
    private int code;

    private Set<Integer> successCode = new HashSet<>();

    /**
     * getSuccessCode is a virtual call made from the constructor, so overrides run before subclass
     * state exists and must return constants.
     */
    protected ApiRequest (T data) {

        jsonBody = new JsonHelper<T>().toJson(data);
        cacheFile = null;
        flagCache = false;
        // The default limit is 10 * 1024 * 1024 = 10485760 bytes; setCache may replace it.
        cacheSize = 10*1024*1024;

        for (int x : getSuccessCode()) {
            successCode.add(x);
        }
    }
    protected String getUrl() {

        // The URL is host, then getPath(), then getName(), with no separator added, so the path
        // must end in a slash. Without https, every "https" in host becomes "http".
        if (NetworkConfig.ApiSettings.useHttps) {
            return String.format("%s%s%s",
                    NetworkConfig.ApiSettings.host, getPath(), getName());
        } else {
            return String.format("%s%s%s",
                    NetworkConfig.ApiSettings.host.replace("https","http"), getPath(), getName());
        }
    }

    public String getPath() {
        return NetworkConfig.ApiSettings.basePath;
    }

    /**
     * Derives a client from the shared NetworkConfig.httpClient, keeping its timeouts. When
     * caching is on, each call creates a new Cache on cacheFile.
     */
    protected OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = NetworkConfig.httpClient.newBuilder();
        if (flagCache && cacheFile != null) {
            Cache cache = new Cache(cacheFile,cacheSize);
            builder.cache(cache);
        }
        OkHttpClient client = builder.build();
        return client;
    }

    /**
     * Turns the JSON body back into a map and appends it as key=value pairs joined by &. Values go
     * through Uri.encode and keys are used as they are. The separator is & if the URL already
     * contains ?, otherwise ?. For example, fields a and b on …/list give …/list?a=..&b=.., with
     * pair order following the map.
     */
    private String getGetUrlParameter() throws JSONException {

        String json = jsonBody;
        Map<String, String> map = (Map<String, String>) new JsonHelper().fromJson(json, Map.class);
        String UrlResult = getUrl();
        String UrlSpilit = "?";
        if (UrlResult.contains("?")) {
            UrlSpilit = "&";
        }
        String parameter= "";
        int flag = 0;
        for (String key : map.keySet()) {
            if (flag == 0) {
                parameter += key + "=" +Uri.encode(map.get(key));
            } else {
                parameter += "&"+ key + "=" +Uri.encode(map.get(key));
            }
            ++flag;
        }

        UrlResult =  UrlResult + UrlSpilit + parameter;
        return UrlResult;
    }

    public abstract String getName();

    public abstract boolean isPOST();

    public abstract Class<E> getResponseClass();

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public int getCode(){
        return code;
    }
    public RequestBody getRequestBody(){
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody);
    }

    /**
     * On a 2xx code this returns the Response still open, so the caller must read and close its
     * body. Any other code closes the response and returns null.
     */
    public Response download(String URL)throws IOException{
        Request.Builder requestBuilder = new Request.Builder();
        if (flagCache) {
            CacheControl cacheControl = new CacheControl.Builder().build();
            requestBuilder.cacheControl(cacheControl);
        }
        Request request = requestBuilder.url(URL).build();
        Call call = getHttpClient().newCall(request);
        Response response = call.execute();
        if (response.isSuccessful()) {
            return response;
        }
        response.close();
        return null;
    }

    /**
     * code records the HTTP status of the last call. A 2xx reply is decoded and returned even when
     * its JSON status is not a success code; the listener learns of that only through onBadStatus.
     * Non-2xx replies fall through to onFailed. Any exception, including a body that is not a JSON
     * object, goes to onError. Both of those paths return null.
     */
    public E getResponse(ResultListener listener) throws IOException,JSONException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers.size() >0) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key,headers.get(key));
            }
        }
        try {
            if (!isPOST()) {
                Request request = requestBuilder.url(getGetUrlParameter()).build();
                Call call = getHttpClient().newCall(request);
                Response response = call.execute();
                code = response.code();
                if (response.isSuccessful()) {
                    E result;
                    String body = response.body().string();
                    if (listener != null) {
                        JSONObject jsonObject = new JSONObject(body);
                        // The status must be an int in the JSON. A missing key or a value of
                        // another type throws, and the call ends in onError.
                        if (!contain((Integer) jsonObject.get("status"))) {
                            listener.onBadStatus();
                            listener.setSucceeded(false);
                        } else {
                            listener.onStatus((Integer) jsonObject.get("status"));
                            listener.setSucceeded(true);
                        }
                    }
                    JsonHelper<E> helper = new JsonHelper<E>();
                    result = helper.fromJson(body, getResponseClass());

                    try {
                        response.close();
                    } catch (Throwable thr) {

                    }

                    return result;
                }else {
                    if (response != null) {
                        response.close();
                    }
                }
            } else {
                Request request = requestBuilder.url(getUrl()).post(getRequestBody()).build();
                Call call = getHttpClient().newCall(request);
                Response response = call.execute();
                code = response.code();
                if (response.isSuccessful()) {
                    E result;
                    String body = response.body().string();
                    // Unlike GET, an empty POST body skips the status check. fromJson then throws
                    // on it, so the call still ends in onError.
                    if (listener != null && !TextUtils.isEmpty(body)) {
                        JSONObject jsonObject = new JSONObject(body);
                        if (!contain((Integer) jsonObject.get("status"))) {
                            listener.onBadStatus();
                            listener.setSucceeded(false);
                        } else {
                            listener.onStatus((Integer) jsonObject.get("status"));
                            listener.setSucceeded(true);
                        }

                    }

                    JsonHelper<E> helper = new JsonHelper<E>();
                    result = helper.fromJson(body, getResponseClass());

                    try {
                        response.close();
                    } catch (Throwable thr) {

                    }

                    return result;
                }else {
                    response.close();
                }

            }
        } catch (Exception e){
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
                listener.setSucceeded (false);
            }
            return  null;
        }
        if (listener != null) {
            listener.onFailed();
            listener.setSucceeded (false);
        }
        return null;
    }

    /**
     * Turns on the disk cache at file. An optional first size argument overrides the byte limit,
     * and any further arguments are ignored.
     */
    public void setCache(File file,Integer ... size) {
        cacheFile = file;
        flagCache = true;
        if (size.length >0){
            cacheSize = size[0];
        }
    }

    public int[] getSuccessCode() {
        int[] result = {1000};
        return result;
    }

    /**
     * Autoboxes code and looks it up in the set filled from getSuccessCode.
     */
    public boolean contain (int code) {
        return successCode.contains(code);
    }
}

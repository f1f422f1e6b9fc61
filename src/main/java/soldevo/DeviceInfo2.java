/*
 * Static helpers that read device and app facts and launch system intents. getDeviceId and
 * getOrCreateChannelId create a value once, keep it in PrefsHelper preferences and reuse it
 * afterwards. setAppInfo, setMode and setChannelName store values in static fields that the
 * getters return until they are set again. The remaining methods read Build, Settings.Secure,
 * /proc/cpuinfo or system services on each call, and getNetworkState folds connectivity data into
 * a small NetworkState holder.
 */
package soldevo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;
import com.soldevo.soldevo_privace_z_space.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceInfo2 {
    public static String cachedAndroidId;
    private static String appKey = null;
    private static int appCode = 0;
    private static String deviceId;
    private static String channelName = null;
    private static String channelId = null;
    private static int mode = 0;

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getMarketName() {
        return "yingyongbao";
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getAppCode() {
        return appCode;
    }

    /** The installed version code, at least 1 (the providers open their databases with it). */
    public static int get(Context context) {
        try {
            return Math.max(1, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The context argument is not read; the stored mode is returned.
     */
    public static int getMode(Context context) {
        return mode;
    }

    public static void setMode(int mode) {
        DeviceInfo2.mode = mode;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static void setChannelName(String name) {
        channelName = name;
    }

    /**
     * Looks up in three steps: the in-memory field, then the saved preference, then a new random
     * UUID with its dashes removed (32 hex characters). The new value is saved, so later calls and
     * later launches return the same value. An empty saved string counts as missing.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = PrefsHelper.getStringValue(context, PrefKeys.DeviceKeys.deviceInfoKey, PrefKeys.DeviceKeys.identityKey, (String) null);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = UUID.randomUUID().toString().replace("-", "");
        PrefsHelper.putValue(context, PrefKeys.DeviceKeys.deviceInfoKey, PrefKeys.DeviceKeys.identityKey, (Object) deviceId);
        return deviceId;
    }

    /**
     * Opens the system package installer for the file at path; a null context returns without
     * doing anything.
     */
    public static void installApk(String path, Context context) {
        if (context == null) {
            return;
        }
        File file = new File(path);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the file is shared as a content URI through the app's FileProvider
            // authority, and the receiver is granted read permission. setFlags replaces the
            // earlier NEW_TASK flag, which is why NEW_TASK is added again below.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always a one-element list holding the persisted channel id.
     */
    public static List<String> getChannelIds(Context context) {
        List<String> list = new ArrayList<>();
        list.add(getOrCreateChannelId(context));
        return list;
    }

    /**
     * Returns the saved value when present. Otherwise it hashes the Android ID joined with the
     * current time, or the time alone when the ID is null or empty, and saves the result so it
     * stays fixed afterwards. Example: ID "abc" at time 1000 hashes the string "abc1000" and keeps
     * its first 15 characters.
     */
    public static String getOrCreateChannelId(Context context) {
        String stringValue = PrefsHelper.getStringValue(context, PrefKeys.DeviceKeys.deviceInfoKey, PrefKeys.DeviceKeys.imeiKey, "");
        if (!TextUtils.isEmpty(stringValue) && !stringValue.equals("")) {
            return stringValue;
        }
        String androidIdChecked = getAndroidIdChecked(context);
        long currentTimeMillis = System.currentTimeMillis();
        String hashed = hashTo15Chars(TextUtils.isEmpty(androidIdChecked) ? Long.toString(currentTimeMillis) : androidIdChecked + currentTimeMillis);
        PrefsHelper.putValue(context, PrefKeys.DeviceKeys.deviceInfoKey, PrefKeys.DeviceKeys.imeiKey, (Object) hashed);
        return hashed;
    }

    public static String getAndroidIdChecked(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Keeps the first 15 characters of the digest string, so the digest must be at least 15
     * characters long or substring throws.
     */
    public static String hashTo15Chars(String value) {
        return Md5Digest.md5(value).substring(0, 15);
    }

    /**
     * code is unboxed, so a null code throws NullPointerException before any field changes.
     */
    public static void setAppInfo(Integer code, String channel, String key) {
        appCode = code.intValue();
        appKey = key;
        channelId = channel;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Builds a deep link whose embedded URL is already percent-encoded, with key appended without
     * further encoding. Returns false when startActivity throws, such as when no installed app
     * handles the scheme.
     */
    public static boolean openQqBizAgent(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The clip label is the app name string resource.
     */
    public static void copyToClipboard(String text, Context context) {
        ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    /**
     * Returns false without launching when the URL fails NetworkConfig.isValidUrl or the context
     * is null; an exception from startActivity is not caught and reaches the caller.
     */
    public static boolean openUrl(String url, Context context) {
        if (!NetworkConfig.isValidUrl(url) || context == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Plain holder for a connection's type, generation and subtype name; getNetworkState fills it.
     */
    public static class NetworkState {
        private String generation;
        private String subtypeName;
        private String type;

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGeneration() {
            return this.generation;
        }

        public void setGeneration(String generation) {
            this.generation = generation;
        }

        public String getSubtypeName() {
            return this.subtypeName;
        }

        public void setSubtypeName(String subtypeName) {
            this.subtypeName = subtypeName;
        }
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after its first colon and
     * the whitespace that follows it. Example: the line "processor : 0" splits into "processor "
     * and "0", giving "0". Only IOException is caught and turned into null.
     */
    public static String readCpuModel() {
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String[] parts = bufferedReader.readLine().split(":\\s+", 2);
            for (int i = 0; i < parts.length; i++) {
            }
            bufferedReader.close();
            return parts[1];
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns TelephonyManager's SIM operator string, looked up through the "phone" service name.
     */
    public static String getSimOperator(Context context) {
        return ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
    }

    /**
     * Fields stay null when there is no connected network or when the type is neither TYPE_WIFI nor
     * TYPE_MOBILE.
     */
    public static NetworkState getNetworkState(Context context) {
        NetworkState networkState = new NetworkState();
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkState.setType("wifi");
                networkState.setGeneration("wifi");
                networkState.setSubtypeName("wifi");
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkState.setSubtypeName(activeNetworkInfo.getSubtypeName());
                // The listed 2G and 3G subtypes and LTE map to fixed labels; any other subtype
                // falls through to the name check below.
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkState.setGeneration("2G");
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkState.setGeneration("3G");
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkState.setGeneration("4G");
                        break;
                    default:
                        // Unlisted subtypes whose names are TD-SCDMA, WCDMA or CDMA2000, in any
                        // case, count as 3G. Any other name is copied as the generation, so a
                        // subtype reported as "NR" gets generation "NR".
                        if (networkState.getSubtypeName().equalsIgnoreCase("TD-SCDMA") || networkState.getSubtypeName().equalsIgnoreCase("WCDMA") || networkState.getSubtypeName().equalsIgnoreCase("CDMA2000")) {
                            networkState.setGeneration("3G");
                        } else {
                            networkState.setGeneration(networkState.getSubtypeName());
                        }
                        break;
                }
            }
        }
        return networkState;
    }

    /**
     * Parses the major number of the release string, the part before the first dot, and returns 10
     * when it is at least 10, else 0. Examples: "8.1" gives 8 and returns 0, "11" returns 10, and
     * a major part that does not parse leaves 0 and returns 0.
     */
    public static int getAndroidMajorVersionCompat() {
        String majorVersion;
        String release = Build.VERSION.RELEASE;
        if (release.contains(".")) {
            majorVersion = release.split("\\.")[0];
        } else {
            majorVersion = release;
        }
        int version = 0;
        try {
            version = Integer.parseInt(majorVersion);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (version < 10) {
            return 0;
        }
        return 10;
    }
}

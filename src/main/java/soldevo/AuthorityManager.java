/*
 * Opens the settings screen that controls auto-start for a package. It picks a vendor-specific
 * activity from Build.MANUFACTURER, and falls back to the standard application-details screen. The
 * class is a singleton, created lazily through a static nested holder class.
 * openAppPermissionSettings maps the lowercased manufacturer to a small index and dispatches to
 * one private method per vendor. Each vendor method tries one or more explicit component names and
 * catches a failed launch to try the next. Any exception that still escapes is caught in
 * openAppPermissionSettings, which then opens the app-details screen instead.
 */
package soldevo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.umeng.umzid.R;

/**
 * 权限管理工具类
 */
public class AuthorityManager {
    //日志tag
    private static final String TAG = "AuthorityManageUtil";


    private AuthorityManager() {
    }

    public static AuthorityManager getInstance() {
        // INSTANCE is created when SingletonHolder is first loaded, on the first getInstance call;
        // class initialization in the JVM makes this thread-safe without locks.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AuthorityManager INSTANCE = new AuthorityManager();
    }

    /**
     * 自启动权限管理
     */
    public void openAppPermissionSettings(Context context, String packageName) {
        String MANUFACTURER = Build.MANUFACTURER;//制造商

        // size stays at -1 unless a known manufacturer matches, and -1 falls through to the
        // default branch.
        int size = -1;
        try {

            // Matching uses the lowercased manufacturer, so any letter case of the six names
            // matches. A null manufacturer throws here and lands in the catch below.
            switch (MANUFACTURER.toLowerCase()) {
                case "huawei":
                    //华为
                    size = 0;
                    break;
                case "samsung":
                    //三星
                    size = 1;
                    break;

                case "xiaomi":
                    //小米
                    size = 2;
                    break;
                case "meizu":
                    //魅族
                    size = 3;
                    break;

                case "vivo":
                    size = 4;
                    break;
                case "oppo":
                    //欧珀
                    size = 5;
                    break;
            }
            switch (size) {
                case 0:
                    openHuaweiSettings(context, packageName);
                    break;
                case 1:
                    openSamsungSettings(context, packageName);
                    break;
                case 2:
                    openXiaomiSettings(context, packageName);
                    break;
                case 3:
                    openMeizuSettings(context, packageName);
                    break;
                case 4:
                    openVivoSettings(context, packageName);
                    break;
                case 5:
                    openOppoSettings(context, packageName);
                    break;
                default:
                    //如果以上手机都不是则直接营操作app管理权限
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri localUri = Uri.fromParts("package", packageName, null);
                    intent.setData(localUri);
                    context.startActivity(intent);
                    break;

            }
        } catch (Exception e) {
            Log.e(TAG, "startAuthorityManage跳转自启动设置界面错误：" + e.toString());
            //出错时直接打开app管理权限界面
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri localUri = Uri.fromParts("package", packageName, null);
            intent.setData(localUri);
            context.startActivity(intent);
        }
    }

    /**
     * 进入hua为手机的自启动设置界面
     */
    private void openHuaweiSettings(Context context, String packageName) {
        // The action string is the package name itself; the explicit component set below decides
        // which screen actually opens.
        Intent intent = new Intent(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int sdk = Build.VERSION.SDK_INT;
        Log.e(TAG, "startHuaWei: " + sdk);
        try {


            // The component depends on the SDK level. Levels 28 and up share one activity with
            // levels 23 to 25, while 26 to 27 and 21 to 22 each use another. For example, SDK 27
            // gets the appcontrol activity. Below 21 no component is set and the intent carries
            // only its action.
            if (sdk >= 28) {
                ComponentName componentName =
                        ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                intent.setComponent(componentName);
            } else if (sdk >= 26) {
                ComponentName componentName =
                        ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
                intent.setComponent(componentName);
            } else if (sdk >= 23) {
                ComponentName componentName =
                        ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                intent.setComponent(componentName);
            } else if (sdk >= 21) {
                ComponentName componentName =
                        ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
                intent.setComponent(componentName);
            }


            context.startActivity(intent);
        } catch (Exception e) {
            // If the chosen screen fails to start, the vendor's main screen is tried on the same
            // intent. A failure here propagates to openAppPermissionSettings.
            ComponentName componentName =
                    ComponentName.unflattenFromString("com.huawei.systemmanager/.mainscreen.MainScreenActivity");
            intent.setComponent(componentName);

            context.startActivity(intent);

        }

    }

    /**
     * 进入oppo手机的自启动界面
     */
    private void openOppoSettings(Context context, String packageName) {

        Intent intent = new Intent(packageName);
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The first attempt passes the package under the packageName extra. The fallback
            // reuses the same intent, so that extra stays and pkg_name, app_name and class_name
            // are added for the notification-manager screen.
            intent.putExtra("packageName", packageName);
            ComponentName comp = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.startupapp.StartupAppListActivity");


            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (final Exception e) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pkg_name", packageName);
            // app_name is read from this app's string resources.
            intent.putExtra("app_name", context.getString(R.string.app_name));
            intent.putExtra("class_name", "com.welab.notificationdemo.MainActivity");
            ComponentName comp = new ComponentName("com.coloros.notificationmanager",
                    "com.coloros.notificationmanager.AppDetailPreferenceActivity");
            intent.setComponent(comp);
            context.startActivity(intent);

        }


    }



    private void openVivoSettings(Context context, String packageName) {
        // && binds tighter than ||, so the condition is true when the model contains the first
        // string but not its A-suffixed variant, or contains the third string. Those models get
        // the permission-tab screen with no fallback and no NEW_TASK flag.
        if (Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A") || Build.MODEL.contains("vivo Y53L")) {
            final Intent intent = new Intent(packageName);
            ComponentName comp = new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.setComponent(comp);
            intent.putExtra("packagename", packageName);
            context.startActivity(intent);


        } else {
            try {
                // All other models try the background-startup manager first. If that launch
                // throws, they get the per-app permission detail screen, opened with an explicit
                // action.
                Intent intent = new Intent(packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                intent.setComponent(comp);
                context.startActivity(intent);
            } catch (Exception e) {
                final Intent intent = new Intent(packageName);

                intent.setClassName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                intent.setAction("secure.intent.action.softPermissionDetail");
                intent.putExtra("packagename", packageName);
                context.startActivity(intent);
            }
        }


    }

    /**
     * 进入小米手机的自启动管理界面
     */
    private void openXiaomiSettings(Context context, String packageName) {
        // Only one component is tried here, so a failed launch is handled by the catch in
        // openAppPermissionSettings.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp =
                new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    /**
     * 进入三星
     */
    private void openSamsungSettings(Context context, String packageName) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dashboard activity is tried first, then the auto-run activity under a second package
        // name.
        try {
            ComponentName comp =
                    ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            ComponentName comp =
                    new ComponentName("com.samsung.android.sm_cn",
                            "com.samsung.android.sm.ui.ram.AutoRunActivity");

            intent.setComponent(comp);
            context.startActivity(intent);
        }
    }

    /**
     * 进入魅族
     */
    private void openMeizuSettings(Context context, String packageName) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The smart-background permission screen is tried first, then the main permission screen
        // of the same package.
        try {
            ComponentName comp =
                    ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            ComponentName comp =
                    ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        }

    }

}

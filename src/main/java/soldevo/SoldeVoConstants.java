/*
 * Collects shared string names: extra keys under a common prefix, format strings for process and
 * protected keys, broadcast actions for notifications, packages and users, and a few platform
 * package, permission and settings names. Most values are compile-time constants. The three
 * notification actions are static but not final.
 */
package soldevo;

/**
 * 常量集合
 */
public class SoldeVoConstants {

    /**
     * These literal keys begin with the same text as KEY_PREFIX below, so they follow the same
     * "prefix$name" shape as the keys built from it.
     */
    public static final String EXTRA_URI = "VBOOSTERZ$uri";

    public static final String EXTRA_COMPONENT = "VBOOSTERZ$component";

    public static final String EXTRA_BINDER = "VBOOSTERZ$binder";

    public static final String EXTRA_CLIENT = "VBOOSTERZ$client";

    public static final String EXTRA_PID = "VBOOSTERZ$pid";

    public static final String EXTRA_CALLER = "VBOOSTERZ$caller";

    public static final String EXTRA_INFO = "VBOOSTERZ$info";

    public static final String EXTRA_VUID = "VBOOSTERZ$vuid";

    public static final String EXTRA_INIT_PROCESS = "VBOOSTERZ$initProcess";

    public static final String EXTRA_PROCESS = "VBOOSTERZ$process";

    public static final String EXTRA_PKG = "VBOOSTERZ$pkg";

    /**
     * The two %s slots are filled in order by String.format. For example, arguments "a" and "b"
     * give "SOLDEVOZa_b".
     */
    public static final String PROCESS_KEY_FORMAT = "VBOOSTERZ%s_%s";

    /**
     * Passing "x" to String.format gives "SOLDEVOZprotected_x". PROTECTED_KEY_PREFIX is that
     * result without the argument, so a startsWith test on it matches every key made from this
     * format.
     */
    public static final String PROTECTED_KEY_FORMAT = "SOLDEVOZprotected_%s";

    public static final String PROTECTED_KEY_PREFIX = "SOLDEVOZprotected_";


    /**
     * 快捷方式意图
     */
    public static final String EXTRA_TARGET_SHORTCUT = "intent_target_shortcut";

    public static final String EXTRA_TARGET_SHORTCUT_URI = "intent_target_shortcut_uri";

    /**
     * Unlike most of the names here, this value and the next two are not final, so code can
     * reassign them at runtime.
     */
    public static String ACTION_NOTIFICATION = "com.soldevo.soldevo_privace_z_space.notification";

    public static String ACTION_NEW_NOTIFICATION_COUNT = "com.soldevo.soldevo_privace_z_space.newnotificationcount";

    public static String ACTION_NEW_NOTIFICATION = "com.soldevo.soldevo_privace_z_space.newnotification";


    /**
     * arm64包名
     */
    public static final String PACKAGE_ARM64 = "com.soldevo.soldevo_privace_z_space.arm64";

    /**
     * receiver权限
     */
    public static final String PERMISSION_FRAMEWORK_RECEIVER = "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp";

    /**
     * This is the same text as the platform's own user-handle extra key.
     */
    public static final String EXTRA_USER_HANDLE = "android.intent.extra.user_handle";

    /**
     * Appending this to a package name gives a process name such as "com.example:x". On Android, a
     * name that starts with a colon after the package marks a private process of that app.
     */
    public static final String PROCESS_SUFFIX = ":x";

    /**
     * These two strings match the launcher's public actions for installing and removing
     * home-screen shortcuts.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * systemUI 包名
     */
    public static final String SYSTEM_UI_PACKAGE = "com.android.systemui";

    /**
     * 包安装相关
     */
    public static final String FAKE_SIGNATURE = "fake-signature";

    /**
     * The "rpa." prefix makes these differ from the platform's "android.intent.action.PACKAGE_*"
     * actions, so receivers registered for the system broadcasts do not match them.
     */
    public static final String ACTION_PACKAGE_ADDED = "rpa.android.intent.action.PACKAGE_ADDED";

    public static final String ACTION_PACKAGE_REMOVED = "rpa.android.intent.action.PACKAGE_REMOVED";

    public static final String ACTION_PACKAGE_CHANGED = "rpa.android.intent.action.PACKAGE_CHANGED";

    public static final String ACTION_PACKAGE_REPLACED = "rpa.android.intent.action.PACKAGE_REPLACED";

    /**
     * Unlike the package actions above, these two use the "android.intent.action." prefix with
     * "VBOOSTERVIRTUAL" added to the action name.
     */
    public static final String ACTION_VIRTUAL_INSTALL_PACKAGE = "android.intent.action.VBOOSTERVIRTUAL_INSTALL_PACKAGE";

    public static final String ACTION_VIRTUAL_UNINSTALL_PACKAGE = "android.intent.action.VBOOSTERVIRTUAL_UNINSTALL_PACKAGE";



    /**
     * 用户相关
     */
    public static final String ACTION_USER_ADDED = "rpa.android.intent.action.USER_ADDED";

    public static final String ACTION_USER_REMOVED = "rpa.android.intent.action.USER_REMOVED";

    public static final String ACTION_USER_CHANGED = "rpa.android.intent.action.USER_CHANGED";


    public static final String EXTRA_SEND_INTENT_PKGNAME = "com.soldevo.VirtualApp.send_intent_pkgname";

    /**
     * These two match the platform Settings actions for an app's detail page and for the screen
     * that grants drawing over other apps.
     */
    public static final String ACTION_APP_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";

    public static final String ACTION_MANAGE_OVERLAY_PERMISSION = "android.settings.action.MANAGE_OVERLAY_PERMISSION";

    /**
     * The suffix is appended to a name. For example, "camera" becomes "camera_virtual_permission".
     */
    public static final String VIRTUAL_PERMISSION_SUFFIX = "_virtual_permission";



    public static final String KEY_PREFIX = "VBOOSTERZ";

    /**
     * The concatenation is folded at compile time, so this is exactly "VBOOSTERZ$loadingToken",
     * and the keys below follow the same pattern.
     */
    public static final String EXTRA_LOADING_TOKEN = KEY_PREFIX + "$loadingToken";


    public static final String EXTRA_SENDER = KEY_PREFIX + "$sender";

    public static final String EXTRA_USER_ID = KEY_PREFIX + "$userId";


    public static final String EXTRA_INTENT = KEY_PREFIX + "$intent";

    public static final String EXTRA_CREATOR = KEY_PREFIX + "$creator";

    public static final String EXTRA_FROM_INNER = KEY_PREFIX + "$fromInner";
}

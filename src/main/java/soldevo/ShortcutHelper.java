package soldevo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Collections;

/**
 * Launcher shortcuts of the clones. A shortcut opens target (the clone loading screen) with the
 * package in the "client_pkg_name" extra; its id is the package name. It shows the fake name and
 * icon of the record when the user is VIP and the record uses them, else the real ones.
 */
public class ShortcutHelper {

    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    public static void createShortcut(Context context, String pkg, AppInfo2 app, Class<?> target, boolean isVip) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(buildInfo(context, pkg, app, target, isVip), null);
            }
        } else {
            Intent intent = new Intent(ACTION_INSTALL);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, pkg, target));
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name(app, isVip));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeByteArray(icon(app, isVip), 0, icon(app, isVip).length));
            intent.putExtra("duplicate", false);
            context.sendBroadcast(intent);
        }
    }

    /** Gives the launcher shortcut of pkg the name and icon of newApp. */
    public static void updateShortcut(Context context, String pkg, AppInfo2 oldApp, AppInfo2 newApp, Class<?> target, boolean isVip) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                manager.updateShortcuts(Collections.singletonList(buildInfo(context, pkg, newApp, target, isVip)));
            }
        } else {
            removeShortcut(context, pkg, oldApp, target);
            createShortcut(context, pkg, newApp, target, isVip);
        }
    }

    /** Takes the shortcut of pkg off the launcher (disables it where pinned shortcuts stay). */
    public static void removeShortcut(Context context, String pkg, AppInfo2 app, Class<?> target) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                manager.disableShortcuts(Collections.singletonList(pkg));
            }
        } else if (app != null) {
            Intent intent = new Intent(ACTION_UNINSTALL);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, pkg, target));
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getAppName());
            context.sendBroadcast(intent);
        }
    }

    private static Intent launchIntent(Context context, String pkg, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("client_pkg_name", pkg);
        return intent;
    }

    private static String name(AppInfo2 app, boolean isVip) {
        return isVip && app.isFakeName() ? app.getFakeAppName() : app.getAppName();
    }

    private static byte[] icon(AppInfo2 app, boolean isVip) {
        return isVip && app.isFakeIcon() ? app.getFakeBytes() : app.getBytes();
    }

    private static ShortcutInfo buildInfo(Context context, String pkg, AppInfo2 app, Class<?> target, boolean isVip) {
        byte[] icon = icon(app, isVip);
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, pkg)
                .setShortLabel(name(app, isVip))
                .setIntent(launchIntent(context, pkg, target));
        Bitmap bitmap = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
        if (bitmap != null) {
            builder.setIcon(Icon.createWithBitmap(bitmap));
        }
        return builder.build();
    }
}

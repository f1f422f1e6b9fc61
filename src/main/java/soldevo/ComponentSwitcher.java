/*
 * Thin static wrappers over PackageManager that switch an app component on or off and report
 * whether it currently counts as enabled. Each call fetches the PackageManager from the given
 * Context, and the flag argument goes straight through to setComponentEnabledSetting.
 */
package soldevo;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentSwitcher {
    public static void enableComponent(Context ctx, ComponentName componentName, int flag) {
        PackageManager pm = ctx.getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, flag);
    }

    public static void disableComponent(Context ctx, ComponentName componentName, int flag) {
        PackageManager pm = ctx.getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, flag);
    }

    public static boolean isComponentEnabled(Context ctx, ComponentName componentName) {
        PackageManager pm = ctx.getPackageManager();
        int enablingState = pm.getComponentEnabledSetting(componentName);
        // The default state counts as enabled, so a component never switched in code reports true,
        // and any other state reports false.
        return enablingState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || enablingState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}

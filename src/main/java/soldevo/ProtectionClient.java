package soldevo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The switches of the memo disguise ("变身备忘录") and of the share icons, kept for every process:
 * the disguise itself (setDisguiseOn / isDisguiseOn, the "transform" state), its floating ball
 * (setFloatButtonShown / isFloatButtonShown) with the ball's position (setFloatButtonX / Y),
 * flip-to-disguise (setFlipToDisguise / isFlipToDisguise), and the share icons of the space's apps
 * (setShareIconShown / isShareIconShown).
 */
public class ProtectionClient {
    private static final ProtectionClient instance = new ProtectionClient();

    public static ProtectionClient getInstance() {
        return instance;
    }

    private SharedPreferences prefs(String file) {
        return LauncherConfig.getInstance().getContext().getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences floatPrefs() {
        return prefs(PrefKeys.FloatKeys.floatInfoKey);
    }

    /** The disguise is on. */
    public boolean isDisguiseOn() {
        return prefs(PrefKeys.TransformKeys.transformKey).getInt(PrefKeys.TransformKeys.stateKey, 0) == 1;
    }

    public void setDisguiseOn(boolean on) {
        prefs(PrefKeys.TransformKeys.transformKey).edit().putInt(PrefKeys.TransformKeys.stateKey, on ? 1 : 0).commit();
    }

    /** The disguise's floating ball is shown. */
    public boolean isFloatButtonShown() {
        return floatPrefs().getBoolean(PrefKeys.FloatKeys.floatBtnStatusKey, false);
    }

    public void setFloatButtonShown(boolean on) {
        floatPrefs().edit().putBoolean(PrefKeys.FloatKeys.floatBtnStatusKey, on).commit();
    }

    /** Turning the phone face down switches to the disguise. */
    public boolean isFlipToDisguise() {
        return floatPrefs().getBoolean("flip", false);
    }

    public void setFlipToDisguise(boolean on) {
        floatPrefs().edit().putBoolean("flip", on).commit();
    }

    public int getFloatButtonX() {
        return floatPrefs().getInt(PrefKeys.FloatKeys.floatBtnLocationXKey, 0);
    }

    public void setFloatButtonX(int x) {
        floatPrefs().edit().putInt(PrefKeys.FloatKeys.floatBtnLocationXKey, x).commit();
    }

    public int getFloatButtonY() {
        return floatPrefs().getInt(PrefKeys.FloatKeys.floatBtnLocationYKey, 0);
    }

    public void setFloatButtonY(int y) {
        floatPrefs().edit().putInt(PrefKeys.FloatKeys.floatBtnLocationYKey, y).commit();
    }

    /** The space's apps show their share icons. */
    public boolean isShareIconShown() {
        return prefs(PrefKeys.ShareSwitchKeys.shareSwitchInfoKey).getBoolean(PrefKeys.ShareSwitchKeys.sharePermissionKey, false);
    }

    public void setShareIconShown(boolean on) {
        prefs(PrefKeys.ShareSwitchKeys.shareSwitchInfoKey).edit().putBoolean(PrefKeys.ShareSwitchKeys.sharePermissionKey, on).commit();
    }

    /** Readies the engine's protection before a protected plugin is opened; the engine stand-in needs nothing. */
    public void enable() {
    }
}

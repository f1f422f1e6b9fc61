/*
 * Eager singleton that turns three saved unlock flags into per-screen badge counts. Each
 * UnlockType is kept as a boolean preference under badgeInfoKey. Each affected screen's counter
 * holds how many active flags touch it: UPGRADE touches MainActivity, UserCenterFragment and
 * SettingActivity; PRODUCTION touches MainActivity and UserCenterFragment; FUNCTION touches
 * MainActivity and AppGridFragment. activate and deactivate flip a flag and adjust its counters
 * together, isActive reads a counter, and static helpers attach a BadgeTextView to a view.
 */
package soldevo;

import android.view.View;

import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.SettingActivity;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FeatureActivityRegistry {
    /**
     * Built when the class loads, and the constructor reads preferences, so AppContext must
     * already provide a context at that point.
     */
    private static FeatureActivityRegistry instance = new FeatureActivityRegistry();
    /**
     * Keys are class names; only the four names registered in initCounters have counters.
     */
    HashMap<String, AtomicInteger> activityCounts = new HashMap<>();

    public enum UnlockType {
        UPGRADE,
        FUNCTION,
        PRODUCTION
    }

    private FeatureActivityRegistry() {
        initCounters();
    }

    public static FeatureActivityRegistry getInstance() {
        return instance;
    }

    /**
     * Starts every counter at zero, then adds one per saved flag. Example: with the upgrade and
     * function flags saved, MainActivity reaches 2, and UserCenterFragment, SettingActivity and
     * AppGridFragment each reach 1.
     */
    private void initCounters() {
        this.activityCounts.put(MainActivity.class.getName(), new AtomicInteger(0));
        this.activityCounts.put(UserCenterFragment.class.getName(), new AtomicInteger(0));
        this.activityCounts.put(AppGridFragment.class.getName(), new AtomicInteger(0));
        this.activityCounts.put(SettingActivity.class.getName(), new AtomicInteger(0));
        if (PrefsHelper.getBooleanValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, PrefKeys.BadgeKeys.upgradeKey, false)) {
            this.activityCounts.get(MainActivity.class.getName()).getAndIncrement();
            this.activityCounts.get(UserCenterFragment.class.getName()).getAndIncrement();
            this.activityCounts.get(SettingActivity.class.getName()).getAndIncrement();
        }
        if (PrefsHelper.getBooleanValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, PrefKeys.BadgeKeys.productionKey, false)) {
            this.activityCounts.get(MainActivity.class.getName()).getAndIncrement();
            this.activityCounts.get(UserCenterFragment.class.getName()).getAndIncrement();
        }
        if (PrefsHelper.getBooleanValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, PrefKeys.BadgeKeys.functionKey, false)) {
            this.activityCounts.get(MainActivity.class.getName()).getAndIncrement();
            this.activityCounts.get(AppGridFragment.class.getName()).getAndIncrement();
        }
    }

    public void refresh() {
    }

    public void activate(UnlockType unlockType) {
        // The preference key is the enum constant's name, such as "UPGRADE". Counters change only
        // when the flag was off, so repeated calls never count a type twice.
        if (!PrefsHelper.getBooleanValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, unlockType.toString(), false)) {
            PrefsHelper.putValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, unlockType.toString(), Boolean.valueOf(true));
            switch (unlockType) {
                case UPGRADE:
                    LogUtils.log("activate upgrade", ":::");
                    this.activityCounts.get(MainActivity.class.getName()).getAndIncrement();
                    this.activityCounts.get(UserCenterFragment.class.getName()).getAndIncrement();
                    this.activityCounts.get(SettingActivity.class.getName()).getAndIncrement();
                    return;
                case FUNCTION:
                    this.activityCounts.get(MainActivity.class.getName()).getAndIncrement();
                    this.activityCounts.get(AppGridFragment.class.getName()).getAndIncrement();
                    return;
                case PRODUCTION:
                    this.activityCounts.get(MainActivity.class.getName()).getAndIncrement();
                    this.activityCounts.get(UserCenterFragment.class.getName()).getAndIncrement();
                    return;
                default:
                    return;
            }
        }
    }

    public void deactivate(UnlockType unlockType) {
        // Mirrors activate: counters drop only when the flag was on, so a second call does
        // nothing, and counts never fall below zero as long as they began in step with the flags.
        if (PrefsHelper.getBooleanValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, unlockType.toString(), false)) {
            PrefsHelper.putValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, unlockType.toString(), Boolean.valueOf(false));
            switch (unlockType) {
                case UPGRADE:
                    LogUtils.log("close upgrade", ":::");
                    this.activityCounts.get(MainActivity.class.getName()).getAndDecrement();
                    this.activityCounts.get(UserCenterFragment.class.getName()).getAndDecrement();
                    this.activityCounts.get(SettingActivity.class.getName()).getAndDecrement();
                    return;
                case FUNCTION:
                    this.activityCounts.get(MainActivity.class.getName()).getAndDecrement();
                    this.activityCounts.get(AppGridFragment.class.getName()).getAndDecrement();
                    return;
                case PRODUCTION:
                    this.activityCounts.get(MainActivity.class.getName()).getAndDecrement();
                    this.activityCounts.get(UserCenterFragment.class.getName()).getAndDecrement();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * True when the screen's counter is above zero; a class with no registered counter returns
     * false rather than throwing.
     */
    public boolean isActive(Class cls) {
        AtomicInteger atomicInteger = this.activityCounts.get(cls.getName());
        if (atomicInteger == null) {
            return false;
        }
        if (atomicInteger.get() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the saved flag directly, not the counters.
     */
    public boolean isUnlocked(UnlockType unlockType) {
        return PrefsHelper.getBooleanValue(AppContext.getInstance().getContext(), PrefKeys.BadgeKeys.badgeInfoKey, unlockType.toString(), false);
    }

    public static void attachToView(BadgeTextView badgeTextView, View view) {
        attachToViewWithOffset(badgeTextView, view, 0);
    }

    /**
     * The third argument is passed as the badge number, with both offsets zero; attachToView
     * passes 0 as that number.
     */
    public static void attachToViewWithOffset(BadgeTextView badgeTextView, View view, int badgeNumber) {
        attachToViewWithMargins(badgeTextView, view, badgeNumber, 0, 0);
    }

    public static void attachToViewWithMargins(BadgeTextView badgeTextView, View view, int badgeNumber, int offsetX, int offsetY) {
        badgeTextView.setTargetView(view);
        // setTargetView runs first, then the number and offsets are set through chained calls on
        // the badge.
        badgeTextView.setBadgeNumber(badgeNumber).setOffsetX(offsetX).setOffsetY(offsetY);
    }
}

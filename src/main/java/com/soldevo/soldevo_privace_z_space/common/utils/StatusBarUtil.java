/*
 * Configures an activity's status and navigation bars across platform levels. setStatusBarMode is
 * the usual entry point: it either makes the status bar transparent with content drawn underneath,
 * or tints it with a color resource. It then picks dark or light icons through a ROM-specific
 * branch chosen by RomUtils.getRomType. The navigation-bar half toggles fullscreen, shows or hides
 * a view tagged STATUS_BAR_TAG, and adds or removes a status-bar-height top margin on a view
 * tagged OFFSET_TAG. The margin state is kept on that view in a keyed tag, so adds and removes
 * pair up instead of stacking.
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.soldevo.soldevo_privace_z_space.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import soldevo.StatusBarTintHelper;

public class StatusBarUtil {
    /**
     * Tag looked up with findViewWithTag to find the view whose visibility follows
     * applyNavigationBarTranslucent.
     */
    private static final String STATUS_BAR_TAG = "TAG_STATUS_BAR";
    /**
     * Tag that addStatusBarPadding puts on a view so the window-level offset helpers can find it
     * later.
     */
    private static final String OFFSET_TAG = "TAG_OFFSET";
    /**
     * Key of a view tag that holds Boolean true while the status-bar margin is applied, so a
     * second add or remove does nothing.
     */
    private static final int OFFSET_STATE_KEY = -123;

    /**
     * Does nothing below KitKat. useWindowFlag returns true here, so the transparent branch is
     * taken, and the icon mode is set afterwards whichever branch ran.
     */
    public static void setStatusBarMode(Activity activity, boolean isDarkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (useWindowFlag()) {
                makeStatusBarTransparent(activity);
            } else {
                setStatusBarColor(activity, getDefaultStatusBarColor());
            }
            setStatusBarDarkIcons(activity, isDarkMode);
        }
    }

    /**
     * On Lollipop and later, lays content out under the status bar, draws the bar background
     * itself and makes it fully transparent. On KitKat, where a per-window bar color is not
     * available, it sets the translucent-status flag instead. Below KitKat nothing changes.
     */
    @TargetApi(19)
    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setSystemUiVisibility replaces all earlier visibility flags, so any light-status-bar
            // bit is cleared here until setStatusBarDarkIcons runs again.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }

    /**
     * Works on the first child of the content frame, which is the root of the activity's own
     * layout; with fitSystem true that root pads itself away from the system bars. It returns
     * quietly when no content has been set, and the cast throws if that root is not a ViewGroup.
     */
    public static void setContentFitsSystemWindows(Activity activity, boolean fitSystem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            final int childCount = contentView.getChildCount();
            if (childCount <= 0) {
                return;
            }
            ViewGroup theContent = (ViewGroup) contentView.getChildAt(0);
            if (theContent == null) {
                return;
            }
            theContent.setFitsSystemWindows(fitSystem);
        }
    }

    /**
     * colorResId is a color resource id, not a color int; it is resolved through the activity's
     * resources.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag, which makeStatusBarTransparent may have left on, must be
            // cleared or the platform ignores the bar color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the bar can only be made translucent, and StatusBarTintHelper then tints
            // it with the same resource.
            makeStatusBarTransparent(activity);
            StatusBarTintHelper systemBarTintManager = new StatusBarTintHelper(activity);
            systemBarTintManager.setEnabled(true);
            systemBarTintManager.setTintResource(colorResId);
        }
    }

    /**
     * Returns at once below KitKat. A rom type outside 1 to 3 leaves the icons unchanged, and only
     * case 3 uses the standard light-status-bar flag.
     */
    public static void setStatusBarDarkIcons(Activity activity, boolean darkIcon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // 1: MIUI, 2: Flyme
        switch (RomUtils.getRomType()) {
            case 1: {
                setMiuiDarkMode(activity, darkIcon);
                break;
            }
            case 2: {
                setMeizuDarkMode(activity, darkIcon);
                break;
            }
            case 3:
                setDefaultDarkMode(activity, darkIcon);
                break;
            default:
                break;
        }
    }

    /**
     * 设置MIUI状态栏深色图标
     *
     * @return 设置成功返回true
     */
    public static boolean setMiuiDarkMode(Activity activity, boolean darkMode) {
        // Returns false when the window is missing or any reflective step fails; once the vendor
        // flag is applied, the result is true.
        Window window = activity.getWindow();
        if (window != null) {
            Class window_clazz = window.getClass();
            try {
                // The vendor LayoutParams class, its dark-mode constant and the window's
                // setExtraFlags method are all found by reflection; if any is absent, the catch
                // returns false.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = window_clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // The clearing call passes 0 as the first argument with the flag as the
                    // second; the dark call passes the flag as both.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }
            // On API 23 and later, when RomUtils reports light-status-bar support, the standard
            // flag is set as well. A failure here still returns true because the vendor flag is
            // already in place.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    if (RomUtils.isLightStatusBarSupported()) {
                        if (darkMode) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(
                                    ((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)));
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    }
                } catch (Exception e) {
                    return true;
                }

            }
            return true;
        }
        return false;
    }

    /**
     * 适配Flyme状态栏深色图标
     */
    private static boolean setMeizuDarkMode(Activity activity, boolean value) {
        // Stays false unless every reflective step succeeds; a null activity or any exception
        // gives false.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

                // Both fields are looked up on the platform LayoutParams class with
                // getDeclaredField and setAccessible; when they are absent the lookup throws and
                // false is returned.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField
                        ("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField
                        ("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, hence the null target, while meizuFlags is read
                // from this window's own attributes.
                int bit = darkFlag.getInt(null);
                int flags = meizuFlags.getInt(lp);
                if (value) {
                    // Example: flags 0b0100 with bit 0b0001 gives 0b0101 when set and 0b0100 again
                    // when cleared; other bits are kept.
                    flags |= bit;
                } else {
                    flags &= ~bit;
                }
                meizuFlags.setInt(lp, flags);
                // Writing the changed params back is what makes the window apply the new flag.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Keeps the layout-fullscreen and stable flags so content stays under the bar, and adds or
     * drops the light-status-bar flag that asks for dark icons.
     */
    private static void setDefaultDarkMode(Activity activity, boolean value) {
        if (value) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    ((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)));
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setNavigationBarColor(@NonNull Activity activity, @ColorInt int navColor) {
        applyNavigationBarColor(activity.getWindow(), navColor);
    }

    /**
     * navColor is a resolved color int, unlike setStatusBarColor's resource id; the draw flag is
     * needed for the platform to paint the bar with it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void applyNavigationBarColor(@NonNull Window window, @ColorInt int navColor) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navColor);
    }

    public static void setNavigationBarTranslucent(@NonNull Activity activity,
                                                   boolean translucent) {
        applyNavigationBarTranslucent(activity.getWindow(), translucent);
    }

    /**
     * true clears fullscreen, shows the tagged status-bar view and pushes the offset view down;
     * false does the reverse. Each step does nothing when its tagged view is not found.
     */
    public static void applyNavigationBarTranslucent(@NonNull Window window, boolean translucent) {
        if (translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showStatusBarView(window);
            addOffsetToWindow(window);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideStatusBarView(window);
            removeOffsetFromWindow(window);
        }
    }

    private static void showStatusBarView(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // findViewWithTag searches the whole decor hierarchy and returns the first match.
        View fakeStatusBarView = decorView.findViewWithTag(STATUS_BAR_TAG);
        if (fakeStatusBarView == null) {
            return;
        }
        fakeStatusBarView.setVisibility(View.VISIBLE);
    }

    private static void addOffsetToWindow(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        View offsetView = window.getDecorView().findViewWithTag(OFFSET_TAG);
        if (offsetView == null) {
            return;
        }
        addStatusBarPadding(offsetView);
    }

    /**
     * The view's layout params must be margin params, or the cast throws. Example: with a 72 px
     * status bar and a top margin of 8, the margin becomes 80; a repeat call sees the state tag
     * and leaves it at 80.
     */
    public static void addStatusBarPadding(@NonNull View offsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Tagging comes first so the window-level helpers can find this view later, even when the
        // add itself is skipped.
        offsetView.setTag(OFFSET_TAG);
        Object o = offsetView.getTag(OFFSET_STATE_KEY);
        if (o != null && (boolean) o) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
        lp.setMargins(
                lp.leftMargin, lp.topMargin + getStatusBarHeight(offsetView), lp.rightMargin, lp.bottomMargin
        );
        // The state is recorded only after the margin changes, so an early return leaves it as it
        // was.
        offsetView.setTag(OFFSET_STATE_KEY, true);
    }

    /**
     * Looks up the platform dimension by name; if it is missing, getIdentifier yields 0 and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(View view) {
        Resources resources = view.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private static void hideStatusBarView(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View fakeStatusBarView = decorView.findViewWithTag(STATUS_BAR_TAG);
        if (fakeStatusBarView == null) {
            return;
        }
        fakeStatusBarView.setVisibility(View.GONE);
    }

    private static void removeOffsetFromWindow(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        View offsetView = window.getDecorView().findViewWithTag(OFFSET_TAG);
        if (offsetView == null) {
            return;
        }
        removeStatusBarPadding(offsetView);
    }

    /**
     * Undoes only a margin that addStatusBarPadding recorded; a missing or false tag means return.
     * Example: 80 with a 72 px bar goes back to 8, and the tag becomes false so an add can run
     * again.
     */
    public static void removeStatusBarPadding(@NonNull View offsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Object o = offsetView.getTag(OFFSET_STATE_KEY);
        if (o == null || !(boolean) o) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
        // The height is read again rather than stored, so the subtraction matches the earlier add
        // only while the status-bar height is the same.
        lp.setMargins(lp.leftMargin, lp.topMargin - getStatusBarHeight(offsetView), lp.rightMargin, lp.bottomMargin);
        offsetView.setTag(OFFSET_STATE_KEY, false);
    }


    /**
     * Fixed to true, which sends setStatusBarMode down the transparent branch.
     */
    protected static boolean useWindowFlag() {
        return true;

    }

    /**
     * A color resource id, later resolved by setStatusBarColor.
     */
    protected static int getDefaultStatusBarColor() {
        return R.color.white;
    }


}

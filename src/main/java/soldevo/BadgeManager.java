package soldevo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The badge that a clone carries on the home grid and in its long-press sheet: a short text per
 * package, such as the name of the phone model it pretends to be.
 */
public class BadgeManager {

    /** One clone's badge. */
    public static class Badge {
        private final String text;

        Badge(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private static final BadgeManager instance = new BadgeManager();

    public static BadgeManager getInstance() {
        return instance;
    }

    public static BadgeManager get() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("clone_badge", Context.MODE_PRIVATE);
    }

    public boolean isBadged(String pkg) {
        return prefs().contains(pkg);
    }

    /** Whether the grid tile of the clone shows its badge mark. */
    public boolean isMocked(String pkg) {
        return isBadged(pkg);
    }

    /** The badge of the package, or null. */
    public Badge getBadge(String pkg) {
        String text = prefs().getString(pkg, null);
        return text == null ? null : new Badge(text);
    }

    public void setBadge(String pkg, String text) {
        prefs().edit().putString(pkg, text).apply();
    }

    public void clearBadge(String pkg) {
        prefs().edit().remove(pkg).apply();
    }
}

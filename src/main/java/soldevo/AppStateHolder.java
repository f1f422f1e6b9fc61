package soldevo;

/**
 * State of the host's own screens in this process: whether one is in front, how many are visible,
 * the host lock, and the memo disguise.
 */
public class AppStateHolder {
    private static final AppStateHolder instance = new AppStateHolder();

    private boolean inForeground;
    private int visibleCount;

    public static AppStateHolder getInstance() {
        return instance;
    }

    /** The app is disguised as the memo ("变身备忘录"). */
    public boolean isDisguiseMode() {
        return GuardServiceClient.getInstance().isEnabled();
    }

    /** A new start asks for the host password again. */
    public void resetVerifyState() {
        AppContext.get().setLockEnabled(true);
    }

    /** A new start has no host screen on show yet. */
    public void resetLockState() {
        visibleCount = 0;
    }

    public void setInForeground(boolean foreground) {
        inForeground = foreground;
    }

    public void setHostVisible(boolean visible) {
        visibleCount = visible ? visibleCount + 1 : Math.max(0, visibleCount - 1);
    }

    public int getVisibleCount() {
        return visibleCount;
    }
}

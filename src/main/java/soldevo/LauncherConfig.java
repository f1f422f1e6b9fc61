package soldevo;

import android.content.Context;

/** Holds the application context for code that has no Context of its own; set once by the Application. */
public class LauncherConfig {
    private static final LauncherConfig INSTANCE = new LauncherConfig();
    private Context context;

    public static LauncherConfig getInstance() {
        return INSTANCE;
    }

    public static LauncherConfig get() {
        return getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}

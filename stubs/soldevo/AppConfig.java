// Stand-in for the virtual-app engine's configuration. Here the engine keeps a private copy of an
// app's APK (install mode 2) usable when the phone's copy is gone.
package soldevo;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig get() {
        return instance;
    }

    public boolean isInnerCopyEnabled() {
        return true;
    }
}

package soldevo;

/**
 * What the space's app manager tells about an imported package: where its APK is, its ABI and its
 * app id.
 */
public class AppInfo {
    public String packageName;
    public String apkPath;
    public int abiBit;
    public int appId;
}

/*
 * Holds one app's display data for the restore list: its real name and icon (both as a Drawable
 * and as encoded bytes), an optional fake name and fake icon bytes with a flag for each, and an
 * extra string. AppReductionAdapter reads the flags together with privacy mode to choose which
 * name and icon bytes to show.
 */
package soldevo;

import android.graphics.drawable.Drawable;

public class AppInfo3 {
    private Drawable icon;   // 图标
    private String appName;  // 显示名称
    private String packageName;  // 包名
    private String fakeAppName;
    /**
     * hasFakeName and hasFakeIcon decide whether fakeAppName and fakeBytes are used; a fake value
     * set without its flag is ignored by the adapter.
     */
    private boolean hasFakeName;
    private boolean hasFakeIcon;
    private byte[] bytes;
    private byte[] fakeBytes;
    private String extraInfo;
    /**
     * The arguments are not in field order: the name flag comes before the fake name, and the icon
     * flag comes before both byte arrays. The arrays are stored by reference.
     */
    public AppInfo3(Drawable icon, String appName, String packageName,boolean hasFakeName,
                    String fakeAppName,boolean hasFakeIcon,byte[] bytes,byte[] fakeBytes
                    , String extraInfo) {
        this.icon = icon;
        this.appName = appName;
        this.packageName = packageName;
        this.hasFakeName = hasFakeName;
        this.bytes = bytes;
        this.fakeAppName = fakeAppName;
        this.fakeBytes = fakeBytes;
        this.hasFakeIcon = hasFakeIcon;
        this.extraInfo = extraInfo;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    /**
     * Uses the same field as getIcon and setIcon, so either pair affects both.
     */
    public Drawable getIconDrawable() {
        return icon;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.icon = iconDrawable;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getFakeAppName() {
        return fakeAppName;
    }

    public void setFakeAppName(String fakeAppName) {
        this.fakeAppName = fakeAppName;
    }

    public byte[] getFakeBytes() {
        return fakeBytes;
    }

    public void setFakeBytes(byte[] fakeBytes) {
        this.fakeBytes = fakeBytes;
    }

    public boolean isFakeIcon() {
        return hasFakeIcon;
    }

    public void setFakeIcon(boolean fakeIcon) {
        hasFakeIcon = fakeIcon;
    }

    public boolean isFakeName() {
        return hasFakeName;
    }

    public void setFakeName(boolean fakeName) {
        hasFakeName = fakeName;
    }

    /**
     * extraInfo is set only by the constructor and has no setter.
     */
    public String getExtraInfo() {
        return extraInfo;
    }
}

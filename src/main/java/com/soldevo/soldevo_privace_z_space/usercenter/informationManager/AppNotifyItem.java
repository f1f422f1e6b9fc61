/*
 * Holds one row of the notification list: icon, display name, package, and whether the switch is
 * on. InformationManagerActivity creates it in loadItems and flips enabled when the switch is
 * clicked.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.informationManager;

import android.graphics.drawable.Drawable;

/**
 * 推送设置列表bean
 */

public class AppNotifyItem {
    private Drawable icon;
    private String appName;
    private String packageName;
    /**
     * The true default is always overwritten, since the only constructor sets this field.
     */
    private boolean enabled = true;

    public AppNotifyItem(Drawable icon, String appName, String packageName, boolean enabled) {
        this.icon = icon;
        this.appName = appName;
        this.packageName = packageName;
        this.enabled = enabled;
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "InfomationManageBean{" +
                "mIcon=" + icon +
                ", appName='" + appName + '\'' +
                ", appPackName='" + packageName + '\'' +
                ", status=" + enabled +
                '}';
    }
}

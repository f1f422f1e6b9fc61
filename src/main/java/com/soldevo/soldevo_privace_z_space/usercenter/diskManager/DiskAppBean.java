/*
 * Holds one row of the storage list: package name, display name, icon, and size as returned by
 * UsageServiceProxy.getUsageTime. DiskManagerActivity fills it through the setters and rewrites
 * size when broadcasts arrive.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.diskManager;

import android.graphics.drawable.Drawable;

/**
 * 资源管理列表bean
 */

public class DiskAppBean {
    private String packageName;
    private String appName;
    private Drawable icon;
    /**
     * A negative value makes the list leave this row's size text unset.
     */
    private long size;

    public DiskAppBean() {
    }

    public DiskAppBean(String packageName, String appName, Drawable icon, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

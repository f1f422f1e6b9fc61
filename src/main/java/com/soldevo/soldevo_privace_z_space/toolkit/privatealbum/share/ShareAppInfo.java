/*
 * Mutable holder for one share target, filled by queryShareApps from a resolved handler. The
 * package and activity name identify the target, while the label and icon are what gets shown.
 * shareType is only stored and returned by the code here.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.graphics.drawable.Drawable;

public class ShareAppInfo {
    /**
     * Package-private fields, so classes in this package can read them without the getters.
     */
    String label;
    Drawable icon;
    String packageName;
    String activityName;
    int shareType;
    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }



    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}

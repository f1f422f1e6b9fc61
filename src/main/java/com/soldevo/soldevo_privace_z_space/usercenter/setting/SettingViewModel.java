/*
 * Gives the settings screen the channel id as its version text and a flag taken from the stored
 * upgrade URL; logout is handed to StartupTaskManager.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import soldevo.LauncherConfig;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.DeviceInfo2;
import soldevo.StartupTaskManager;

public class SettingViewModel extends ViewModel {
    private String version;
    private boolean loggedIn;

    public SettingViewModel() {
        super();
        version = DeviceInfo2.getChannelId();
        // Snapshot taken at construction: true when the upgrade URL preference is non-empty; later
        // changes are not seen by isLoggedIn.
        loggedIn = !TextUtils.isEmpty(PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null));
    }

    public String getVersion() {
        return version;
    }

    public String readVersion() {
        return DeviceInfo2.getChannelId();
    }

    public boolean isLoggedIn(){
        return loggedIn;
    }

    public void logOut(){
        StartupTaskManager.getInstance().resetSession();
    }
}

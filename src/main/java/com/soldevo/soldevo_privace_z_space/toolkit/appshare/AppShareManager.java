/*
 * Enables or disables the app's three share entry activities through the package manager, so they
 * are offered only when the share feature is on and a matching target exists. refreshShareIcons
 * queries every activity that accepts ACTION_SEND with any MIME type. If ProtectionClient reports
 * the feature on, it enables ShareQQActivity, ShareWXActivity or ShareCenterActivity for each hit
 * and then disables any of the three that got no hit. Otherwise it disables all three. It reads
 * the stored feature state itself, so callers must write that state before calling it.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.appshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareCenterActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareQQActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareWXActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import soldevo.AppContext;
import soldevo.ComponentSwitcher;
import soldevo.PackageManagerClient;
import soldevo.ProtectionClient;

public class AppShareManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AppShareManager instance = new AppShareManager();
    /**
     * Replaced by each refresh with the new query result. Entries for the two specifically named
     * packages are removed from it during the scan.
     */
    List<ResolveInfo> sharedAppList = new ArrayList<>();

    public static AppShareManager getInstance() {
        return instance;
    }

    /**
     * 刷新分享Icon
     */
    public void refreshShareIcons() {
        LogUtils.log("EnOrDisableIcon", "isShowIcon::");
        sharedAppList.clear();
        sharedAppList = queryShareActivities();
        // A null or empty query result takes the else branch, exactly as if the feature were off.
        if (ProtectionClient.getInstance().isShareIconShown() && sharedAppList != null && sharedAppList.size() > 0) {
            LogUtils.log("EnOrDisableIcon", "sharedAppList::" + sharedAppList.size());
            Iterator<ResolveInfo> iterator = sharedAppList.iterator();
            int qq = 0;
            int wx = 0;
            int zif = 0;
            // Example: results from the first named package plus three other apps give qq=1, wx=0,
            // zif=3. ShareQQActivity and ShareCenterActivity end up enabled and ShareWXActivity
            // disabled. Several hits for one package only raise its count and enable the same
            // component again.
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                if (resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")) {
                    qq++;
                    // DONT_KILL_APP keeps this app's running process alive while the component's
                    // enabled state changes.
                    ComponentSwitcher.enableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareQQActivity.class.getName()),
                            PackageManager.DONT_KILL_APP);
                    iterator.remove();
                } else if (resolveInfo.activityInfo.packageName.equals("com.tencent.mm")) {
                    wx++;
                    ComponentSwitcher.enableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareWXActivity.class.getName()),
                            PackageManager.DONT_KILL_APP);
                    iterator.remove();
                } else {
                    zif++;
                    ComponentSwitcher.enableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareCenterActivity.class.getName()),
                            PackageManager.DONT_KILL_APP);
                }
            }

            LogUtils.log("EnOrDisableIcon", "qq::" + qq);
            LogUtils.log("EnOrDisableIcon", "wx::" + wx);
            LogUtils.log("EnOrDisableIcon", "zfenshen::" + zif);

            // Disabling happens only after the whole scan, so a component is turned off only when
            // no result matched it.
            if (qq == 0) {
                ComponentSwitcher.disableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareQQActivity.class.getName()),
                        PackageManager.DONT_KILL_APP);
            }

            if (wx == 0) {
                ComponentSwitcher.disableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareWXActivity.class.getName()),
                        PackageManager.DONT_KILL_APP);
            }
            if (zif == 0) {
                ComponentSwitcher.disableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareCenterActivity.class.getName()),
                        PackageManager.DONT_KILL_APP);
            }
        } else {
            ComponentSwitcher.disableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareQQActivity.class.getName()),
                    PackageManager.DONT_KILL_APP);
            ComponentSwitcher.disableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareWXActivity.class.getName()),
                    PackageManager.DONT_KILL_APP);
            ComponentSwitcher.disableComponent(AppContext.getInstance().getContext(), new ComponentName(AppContext.getInstance().getContext().getPackageName(), ShareCenterActivity.class.getName()),
                    PackageManager.DONT_KILL_APP);
        }
    }

    private List<ResolveInfo> queryShareActivities() {
        List<ResolveInfo> sharedAppList = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("*/*");
        Context context = AppContext.getInstance().getContext();
        // The type resolved from the intent is passed along with two zero arguments.
        // refreshShareIcons tolerates a null result from this call.
        return PackageManagerClient.getInstance().queryIntentActivities(
                shareIntent,
                shareIntent.resolveType(context),
                0,
                0);
    }
}

/*
 * Builds the list of share targets for two fixed messaging packages. For each package it may add
 * an outside entry (share type 1) when the package manager finds the package. It then adds an
 * inside entry (share type 0) when AppContext reports the package installed. The list therefore
 * holds up to four entries, in that order. The two entries for a package name the same package and
 * activity and differ only in label, icon and share type.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;

import soldevo.AppContext;

/**
 * 分享目标提供者
 */

public class ShareTargetProvider{

    public static ArrayList<ShareAppInfo> getShareTargets(Context context){
        ArrayList<ShareAppInfo> targets=new ArrayList<>();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent instead of
            // returning null, so the catch, not the null test, handles the missing case.
            if(AppContext.getInstance().getPackageManager().getPackageInfo("com.tencent.mobileqq",0)!=null) {
                ShareAppInfo info1=new ShareAppInfo();
                info1.setLabel("外部QQ");
                info1.setShareType(1);
                info1.setIcon(context.getDrawable(R.mipmap.icon_qq));
                info1.setPackageName("com.tencent.mobileqq");
                info1.setActivityName("com.tencent.mobileqq.activity.JumpActivity");
                targets.add(info1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }finally {
            // This check sits in finally, so the inside entry is considered whether or not the
            // lookup above threw.
            if(AppContext.getInstance().isAppInstalled("com.tencent.mobileqq")){
                ShareAppInfo info2=new ShareAppInfo();
                info2.setShareType(0);
                info2.setLabel("内部QQ");
                info2.setIcon(context.getDrawable(R.mipmap.icon_z_qq));
                info2.setPackageName("com.tencent.mobileqq");
                info2.setActivityName("com.tencent.mobileqq.activity.JumpActivity");
                targets.add(info2);
            }
        }

        // The same two-step check is repeated for the second package, and its entries are appended
        // after the first package's.
        try {
            if(AppContext.getInstance().getPackageManager().getPackageInfo("com.tencent.mm",0)!=null) {
                ShareAppInfo info1=new ShareAppInfo();
                info1.setShareType(1);
                info1.setLabel("外部微信");
                info1.setIcon(context.getDrawable(R.mipmap.icon_wx));
                info1.setPackageName("com.tencent.mm");
                info1.setActivityName("com.tencent.mm.ui.tools.ShareImgUI");
                targets.add(info1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }finally {
            if(AppContext.getInstance().isAppInstalled("com.tencent.mm")){
                ShareAppInfo info2=new ShareAppInfo();
                info2.setShareType(0);
                info2.setLabel("内部微信");
                info2.setIcon(context.getDrawable(R.mipmap.icon_z_wx));
                info2.setPackageName("com.tencent.mm");
                info2.setActivityName("com.tencent.mm.ui.tools.ShareImgUI");
                targets.add(info2);
            }
        }

        return targets;
    }

}

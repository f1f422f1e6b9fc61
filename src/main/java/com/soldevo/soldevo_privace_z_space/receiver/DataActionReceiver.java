/*
 * Handles two actions. "com.data.clear" wipes stored data for the package named in the pkg_name
 * extra through AppPackageReceiver.clearPackageData, skipping excluded packages.
 * "com.data.stoprun" stops that package, brings MainActivity forward and shows a toast telling the
 * user to kill the process by hand and retry.
 */
package com.soldevo.soldevo_privace_z_space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;

import soldevo.AppContext;
import soldevo.ToastUtil;

public class DataActionReceiver extends BroadcastReceiver {
    private static final String TAG = "b";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction().equals("com.data.clear")) {
            if (intent.hasExtra("pkg_name")) {
                String pkgName = intent.getStringExtra("pkg_name");
                if (AppUtils.isExcludedPackage(pkgName)) {
                    return;
                }
                AppPackageReceiver.clearPackageData(pkgName);
            }
        }
        if (intent.getAction().equals("com.data.stoprun")) {
            String pkgName = intent.getStringExtra("pkg_name");
            AppContext.get().stopApp(pkgName, 0);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
            // context.
            Intent handlerIntent = new Intent(context, MainActivity.class);
            handlerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().getContext().startActivity(handlerIntent);
            ToastUtil.show("由于系统注册广播数量限制，应用运行失败。请手动杀掉Z分身进程后，再次尝试运行应用。");
        }
    }
}

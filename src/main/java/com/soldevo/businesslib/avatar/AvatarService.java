package com.soldevo.businesslib.avatar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import soldevo.AppContext;

/**
 * The memo disguise's service, started with the extra "action": "intent.soldevo.avatar.on" opens the memo app inside
 * the space the way a clone is opened (through LoadingActivity), "intent.soldevo.avatar.off" stops it.
 */
public class AvatarService extends Service {
    private static final String MEMO = "com.soldevo.memorandum";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("action");
        if ("intent.soldevo.avatar.on".equals(action)) {
            Intent loading = new Intent();
            loading.setClassName(AppContext.get().getHostPackageName(), "com.soldevo.soldevo_privace_z_space.boot.LoadingActivity");
            loading.putExtra("client_pkg_name", MEMO);
            loading.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loading);
        } else if ("intent.soldevo.avatar.off".equals(action)) {
            AppContext.get().stopApp(MEMO, 0);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

/*
 * Every broadcast it receives posts AppContext.keepAlive onto MainHandler; any exception from that
 * call is caught and dropped, so it never reaches the receiver.
 */
package com.soldevo.soldevo_privace_z_space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import soldevo.AppContext;
import soldevo.MainHandler;

public class KeepLivingReceiver extends BroadcastReceiver {
    public KeepLivingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContext.get().keepAlive();
                } catch (Exception e) {

                }
            }
        });
    }
}

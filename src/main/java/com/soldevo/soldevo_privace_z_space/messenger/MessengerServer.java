/*
 * Bound service that gives each client the binder of one Messenger. A message whose what equals
 * MSG_UPDATE_STATE calls AppContext's updatePluginState with true, and every message then goes on
 * to the default Handler.
 */
package com.soldevo.soldevo_privace_z_space.messenger;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import soldevo.AppContext;

public class MessengerServer extends Service {

    /**
     * The handler compares message.what against this value, so a sender must use the same value.
     */
    private static final int MSG_UPDATE_STATE = 65537; // 0x10001

    /**
     * 插件通知宿主更新64位应用状态
     */
    @SuppressLint("HandlerLeak")
    private Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message message) {
            // This is the only code that is acted on, and the flag passed is always true, so no
            // message sent here can set the state back to false.
            if (message.what == MSG_UPDATE_STATE) {
                AppContext.get().updatePluginState(true);
            }

            super.handleMessage(message);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client gets the binder of the same Messenger, so all clients feed the one
        // handler defined above.
        return messenger.getBinder();
    }
}

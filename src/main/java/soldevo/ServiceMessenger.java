/*
 * Singleton that binds to this package's messenger service and listens for screen broadcasts. When
 * the screen turns off while a user is logged in and AppFlagManager is not active, it marks every
 * locked app as needing verification. It then sends MSG_SCREEN_OFF to the bound service if this
 * package is itself locked, and tells all locked packages to lock. HeartbeatService.getInstance
 * starts this by calling registerScreenReceiver.
 */
package soldevo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class ServiceMessenger {

    public final static int MSG_SCREEN_OFF = 0x10001;

    /**
     * Lazily created without synchronization.
     */
    private static ServiceMessenger instance;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The messenger exists only after the connection completes. Until then
            // sendScreenOffMessage skips the message because of its null check.
            messenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
        }
    };

    public Messenger messenger;

    private ServiceMessenger() {
    }

    public static ServiceMessenger getInstance() {
        if (instance == null) {
            instance = new ServiceMessenger();
        }
        return instance;
    }

    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SCREEN_ON is also registered, but only SCREEN_OFF leads to any action.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (AppFlagManager.getInstance().isActive()) return;
                if (UserManager.getInstance().isLoggedIn()) {
                    sendScreenOffMessage();
                }
            }
        }
    }

    private ScreenReceiver screenReceiver;

    private boolean bound;

    public void registerScreenReceiver() {
        // The bind is skipped while an earlier bind succeeded. If bindService returned false, the
        // next call tries again.
        if (!bound)
            bindMessengerService(AppContext.get().getContext());

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        if (screenReceiver == null)
            screenReceiver = new ScreenReceiver();
        // Only broadcasters holding PERMISSION_BUSINESS reach this receiver.
        AppContext.current().getContext()
                .registerReceiver(screenReceiver, screenFilter, PermissionConstants.PERMISSION_BUSINESS, null);

    }

    public void unregisterScreenReceiver() {
        if (screenReceiver != null)
            AppContext.get().getContext().unregisterReceiver(screenReceiver);
        if (bound) {
            // An explicit unbind does not trigger onServiceDisconnected, so the messenger is
            // cleared here by hand.
            AppContext.get().getContext().unbindService(connection);
            bound = false;
            messenger = null;
        }
    }

    public void bindMessengerService(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MESSENGER");
        // Limiting the intent to this app's own package makes the action resolve only to a service
        // inside it.
        intent.setPackage(AppContext.get().getPackageName());
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void sendScreenOffMessage() {
        // Verification flags are reset before any lock command goes out, so apps locked by this
        // event ask for verification again.
        ServiceClient.getInstance().requireVerifyAll();
        if (ServiceClient.getInstance().isLockOn(AppContext.get().getPackageName())) {
            if (getInstance().messenger != null) {
                Message message = new Message();
                message.what = MSG_SCREEN_OFF;
                try {
                    getInstance().messenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent whether or not this package is locked itself, so other locked packages lock on
        // every screen-off that gets this far.
        ServiceClient.getInstance().sendLockCommandToLocked(true);
    }
}

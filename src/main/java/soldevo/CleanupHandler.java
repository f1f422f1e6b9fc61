package soldevo;

import android.os.Message;

import com.soldevo.soldevo_privace_z_space.receiver.AppPackageReceiver;

/**
 * Server-process handler that clears what the host keeps about an app; obj is its package.
 */
public class CleanupHandler implements MessageHandler {
    @Override
    public int getType() {
        return MainHandler.MSG_CLEAR_PACKAGE_DATA;
    }

    @Override
    public boolean handle(Message msg) {
        AppPackageReceiver.clearPackageData((String) msg.obj);
        return true;
    }
}

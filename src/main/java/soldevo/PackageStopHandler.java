package soldevo;

import android.os.Message;

/**
 * Server-process handler that stops an app of the space; obj is its package, arg1 the user.
 */
public class PackageStopHandler implements MessageHandler {
    @Override
    public int getType() {
        return MainHandler.MSG_STOP_PACKAGE;
    }

    @Override
    public boolean handle(Message msg) {
        AppContext.get().stopApp((String) msg.obj, msg.arg1);
        return true;
    }
}

package soldevo;

import android.os.Message;

/**
 * Server-process handler that checks the server for a newer plugin; obj is its package name.
 */
public class UpdateCheckHandler implements MessageHandler {
    @Override
    public int getType() {
        return MainHandler.MSG_PLUGIN_UPDATE_CHECK;
    }

    @Override
    public boolean handle(Message msg) {
        try {
            ServerApi.checkPluginUpdate(new ErrorToastHandler(), (String) msg.obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}

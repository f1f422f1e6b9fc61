package soldevo;

import android.os.Bundle;
import android.os.Message;

/**
 * Server-process handler of event reports sent by other processes: data event, type, info, extra.
 */
public class EventHandler implements MessageHandler {
    @Override
    public int getType() {
        return MainHandler.MSG_EVENT;
    }

    @Override
    public boolean handle(Message msg) {
        Bundle data = msg.getData();
        Analytics.getInstance().onEvent(data.getString("event"), data.getInt("type"), data.getString("info"), data.getString("extra"));
        return true;
    }
}

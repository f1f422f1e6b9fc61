package soldevo;

import android.os.Bundle;
import android.os.Message;

/**
 * Server-process handler of page times sent by other processes: data pkg, cls, start, end.
 */
public class PageTimeHandler implements MessageHandler {
    @Override
    public int getType() {
        return MainHandler.MSG_PAGE_TIME;
    }

    @Override
    public boolean handle(Message msg) {
        Bundle data = msg.getData();
        AppRecordManager.getInstance().recordActivityTime(data.getString("pkg"), data.getString("cls"), data.getLong("start"), data.getLong("end"));
        return true;
    }
}

package soldevo;

import android.os.Message;

/**
 * Pairs a message type with the handler that MainHandler dispatches matching messages to.
 */
public interface MessageHandler {
    int getType();

    boolean handle(Message msg);
}

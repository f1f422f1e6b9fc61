/*
 * Runs two lazily started HandlerThreads, "service" and "update", each with a Handler whose
 * callback sends a message to the MessageHandler registered for its what value. Handlers are
 * registered once per type in a static map that both threads share, so the same type is handled
 * the same way on either thread. get, getInstance and getHandler all return the service handler.
 */
package soldevo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class MainHandler extends Thread {


    public static final int MSG_EVENT = 0;
    public static final int MSG_PAGE_TIME = 1;
    public static final int MSG_PLUGIN_UPDATE_CHECK = 2;
    public static final int MSG_STOP_PACKAGE = 3;
    public static final int MSG_CLEAR_PACKAGE_DATA = 4;

    /**
     * Keyed by MessageHandler.getType(), which must match the message's what value for dispatch.
     */
    private static Map<Integer, MessageHandler> handlerMap = new HashMap<>();

    private static HandlerThread updateThread = new HandlerThread("update");
    private static HandlerThread serviceThread = new HandlerThread("service");

    /**
     * The first handler registered for a type wins. A later one with the same type is rejected
     * with false and the map stays unchanged.
     */
    public static boolean registerHandler(MessageHandler handler) throws Exception {
        if (handlerMap.containsKey(handler.getType()))
            return false;
        handlerMap.put(handler.getType(), handler);
        return true;
    }

    public static Handler serviceHandler;
    public static Handler updateHandler;

    public static Handler getServiceHandler() {
        if (serviceHandler == null) {
            try {
                // start throws IllegalThreadStateException when the thread is already running, for
                // example if the public serviceHandler field was set back to null. The catch lets
                // the running thread be reused.
                serviceThread.start();
            }catch (IllegalThreadStateException e) {
                // thread already started
            }
            // getLooper waits until the thread has prepared its looper. Messages with an
            // unregistered what, or whose handler throws, return true and so count as handled.
            serviceHandler = new Handler(serviceThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (handlerMap.containsKey(msg.what))
                            return handlerMap.get(msg.what).handle(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
        return serviceHandler;
    }

    public static Handler get() {
        return getServiceHandler();
    }

    public static Handler getInstance() {
        return getServiceHandler();
    }

    public static Handler getHandler() {
        return getServiceHandler();
    }

    public static Handler getUpdateHandler() {
        if(updateHandler == null) {
            try {
                updateThread.start();
            }catch (IllegalThreadStateException e) {
                // thread already started
            }

            // Same dispatch as the service handler, but it runs on the update thread.
            updateHandler = new Handler(updateThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (handlerMap.containsKey(msg.what))
                            return handlerMap.get(msg.what).handle(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
        return updateHandler;
    }
}

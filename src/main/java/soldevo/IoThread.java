/*
 * Lazily starts a single HandlerThread named "io" and a Handler bound to its Looper, creating both
 * together under the class lock.
 */
package soldevo;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * io线程，其实只是一个HandlerThread，用于处理io操作 注意区别普通Thread。
 */
public final class IoThread extends HandlerThread {
    private IoThread() {
        super("io");
    }

    private static volatile IoThread instance;

    private static Handler handler;

    private static void startIfNeeded() {
        if (null == instance) {
            synchronized (IoThread.class) {
                if (null == instance) {
                    instance = new IoThread();

                    instance.start();

                    // getLooper waits until the started thread has prepared its Looper, so the
                    // Handler is made only once the thread is ready; both getters read handler
                    // under the same lock.
                    handler = new Handler(instance.getLooper());
                }
            }
        }
    }

    static public IoThread getInstance() {
        IoThread io;
        synchronized (IoThread.class) {
            startIfNeeded();
            io = instance;
        }
        return io;
    }

    static public Handler getHandler() {
        Handler h;
        synchronized (IoThread.class) {
            startIfNeeded();
            h = handler;
        }
        return h;
    }
}

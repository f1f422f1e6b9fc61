/*
 * Process-wide handler for uncaught exceptions. It saves app flags, formats the stack trace and
 * hands it to ExceptionReporter on TaskExecutor, waits briefly, and then passes the exception to
 * whichever default handler was installed before it.
 */
package soldevo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashReporter instance = new CrashReporter();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    /**
     * This must be called for the handler to take effect. The earlier default handler is kept so
     * the normal crash path still runs afterwards.
     */
    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        reportCrash(e);
        // Gives the report task a moment before the default handler ends the process.
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void reportCrash(Throwable ex) {
        // Flag state is saved first, even when the throwable is null and nothing is reported.
        AppFlagManager.getInstance().saveState();

        if (ex == null) {
            return;
        } else {
            StringWriter stringWriter = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Each cause's trace is written after the top-level trace, walking the chain until
            // getCause returns null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            final String result = stringWriter.toString();

            // The text and the package name are gathered on the crashing thread, so the background
            // task only has to send them.
            final String packageName = AppContext.getInstance().getContext().getPackageName();

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ExceptionReporter.reportException(result, packageName, new ErrorToastHandler());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }
}

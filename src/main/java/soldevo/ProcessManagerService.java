package soldevo;

import android.os.Binder;
import android.os.IBinder;

/**
 * Server-process binder (tag 13) through which the processes of the space are managed. The
 * engine runs them; this process answers only the binder's own calls.
 */
public class ProcessManagerService extends Binder {
    private static final ProcessManagerService instance = new ProcessManagerService();

    public static IBinder getInstance() {
        return instance;
    }
}

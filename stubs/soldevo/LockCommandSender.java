// Stand-in for the virtual engine's command channel to running clones (lock / unlock). The engine is
// not part of this project; this sends the command as a broadcast inside the host package.
package soldevo;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class LockCommandSender {
    public static final String ACTION_LOCK_COMMAND = "soldevo.action.LOCK_COMMAND";
    private static final LockCommandSender instance = new LockCommandSender();

    public static LockCommandSender getInstance() {
        return instance;
    }

    /** Command for every running clone. */
    public void send(String command) {
        sendPackages(command, null);
    }

    /** Command for the listed clones only. */
    public void sendPackages(String command, List<String> packages) {
        Intent intent = new Intent(ACTION_LOCK_COMMAND);
        intent.setPackage(AppContext.current().getContext().getPackageName());
        intent.putExtra("command", command);
        if (packages != null) {
            intent.putStringArrayListExtra("packages", new ArrayList<>(packages));
        }
        AppContext.current().getContext().sendBroadcast(intent);
    }
}

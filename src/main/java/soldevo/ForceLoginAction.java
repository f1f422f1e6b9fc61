/*
 * Sends the user back to login. It starts an asynchronous session reset, clears local user data,
 * finishes tracked activities, shows the message as a toast and opens LoginActivity. The class
 * serves as both a delayed and an immediate ContextHolder task.
 */
package soldevo;

import android.content.Intent;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.common.utils.ActivityTracker;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;

public class ForceLoginAction implements ContextHolder.DelayedTask, ContextHolder.ImmediateTask {
    private String message;
    private int errorCode;

    public ForceLoginAction(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public boolean execute() {
        StartupTaskManager.getInstance().resetSession();
        AppContext.getInstance().clearUserData();
        ActivityTracker.finishAll();

        // With a live activity, the toast and the launch use that activity and the result is true.
        // Otherwise the application context is used, flags are reset and false is returned.
        if (ContextHolder.getContext() != null && ContextHolder.getActivity() != null) {
            Toast.makeText(ContextHolder.getActivity(), message, Toast.LENGTH_SHORT).show();
            Intent launchIntent = new Intent(ContextHolder.getActivity(), LoginActivity.class);
            ContextHolder.getActivity().startActivity(launchIntent);
            return true;
        } else {
            AppFlagManager.getInstance().reset();
            Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
            Intent launchIntent = new Intent(AppContext.getInstance().getContext(), LoginActivity.class);
            // On Android, starting an activity from a non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(launchIntent);
            return false;
        }
    }
}

/*
 * Task that asks the current activity to refresh itself when it is a BaseActivity2, returning true
 * only when that refresh ran.
 */
package soldevo;

import android.app.Activity;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public class ReloadPageAction implements ContextHolder.DelayedTask, ContextHolder.ImmediateTask{
    @Override
    public boolean execute() {
        Activity activity = ContextHolder.getActivity();
        if (activity != null && activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).refresh();
            return true;
        }
        return false;
    }
}

/*
 * Task that shows a LoadingDialog on the current activity when one exists, and returns false in
 * either case.
 */
package soldevo;

import android.app.Activity;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public class ShowLoadingAction implements ContextHolder.DelayedTask {
    @Override
    public boolean execute() {
        Activity act = ContextHolder.getActivity();
        if (act != null) {
            LoadingDialog baseDialog = new LoadingDialog(act);
            baseDialog.show();
        }
        return false;
    }
}

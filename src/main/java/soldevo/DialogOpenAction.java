/*
 * Deferred task that shows a NewVersionDialog on ContextHolder's activity with the given cancel
 * callback and button listener, provided TimeChangeReceiver reports popups ready.
 */
package soldevo;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;

public class DialogOpenAction implements ContextHolder.DelayedTask {
    private BaseDialog.OnCancelCallback callback;
    private BaseDialog.OnButtonClickListener listener;

    public DialogOpenAction(BaseDialog.OnCancelCallback callback, BaseDialog.OnButtonClickListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public boolean execute() {
        // Otherwise it clears PopupScheduler's showing flag and returns false. True means the
        // dialog was shown.
        if (!TimeChangeReceiver.isPopReady()) {
            PopupScheduler.setShowing(false);
            return false;
        }

        NewVersionDialog dialog = new NewVersionDialog(ContextHolder.getActivity(), callback, listener);
        dialog.show();
        return true;
    }
}

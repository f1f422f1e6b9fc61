package soldevo;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;

/**
 * Queued task that shows the new version dialog.
 */
public class DialogOpenAction implements ContextHolder.DelayedTask {
    private BaseDialog.OnCancelCallback callbackA;
    private BaseDialog.OnButtonClickListener callbackB;

    public DialogOpenAction(BaseDialog.OnCancelCallback cb1, BaseDialog.OnButtonClickListener cb2) {
        this.callbackA = cb1;
        this.callbackB = cb2;
    }

    @Override
    public boolean execute() {
        // Clears the showing flag and returns false when popups are not ready.
        if (!TimeChangeReceiver.isPopReady()) {
            PopupScheduler.setShowing(false);
            return false;
        }

        NewVersionDialog dialog = new NewVersionDialog(ContextHolder.getActivity(), callbackA, callbackB);
        dialog.show();
        return true;
    }
}

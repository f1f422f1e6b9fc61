package soldevo;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;

/**
 * Same as DialogOpenAction but shows the other new version dialog.
 */
public class AlternateDialogOpenAction implements ContextHolder.DelayedTask {
    private BaseDialog.OnCancelCallback callbackA;
    private BaseDialog.OnButtonClickListener callbackB;

    public AlternateDialogOpenAction(BaseDialog.OnCancelCallback cb1, BaseDialog.OnButtonClickListener cb2) {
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

        NewVersionNewDialog dialog = new NewVersionNewDialog(ContextHolder.getActivity(), callbackA, callbackB);
        dialog.show();
        return true;
    }
}

/*
 * Deferred task that builds and shows an EditDialog on ContextHolder's activity, using a title, a
 * message, two button labels and their callbacks, all fixed at construction.
 */
package soldevo;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;

public class ConfirmDialogAction implements ContextHolder.DelayedTask {
    /**
     * These fields are package-visible and are read only when execute runs, so a change made
     * before then is used.
     */
    BaseDialog.OnButtonClickListener positiveCallback;
    BaseDialog.OnCancelCallback negativeCallback;
    String title;
    String message;
    String positiveText;
    String negativeText;

    public ConfirmDialogAction(BaseDialog.OnButtonClickListener positive, BaseDialog.OnCancelCallback negative, String title, String message, String positiveText, String negativeText) {
        this.positiveCallback = positive;
        this.negativeCallback = negative;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public boolean execute() {
        // When popups are not ready, the scheduler's showing flag is cleared and false is returned
        // without creating a dialog. True is returned only after show().
        if (!TimeChangeReceiver.isPopReady()) {
            PopupScheduler.setShowing(false);
            return false;
        }

        EditDialog dialog = new EditDialog(ContextHolder.getActivity(), positiveCallback, negativeCallback, title, message, positiveText, negativeText, null);
        dialog.show();
        return true;
    }
}

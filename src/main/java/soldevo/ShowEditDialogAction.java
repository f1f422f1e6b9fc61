/*
 * Delayed task that shows an UpgradeDialog with the stored title, content and confirm text when
 * popups are ready.
 */
package soldevo;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;

public class ShowEditDialogAction implements ContextHolder.DelayedTask  {
    private int type;
    private String title;
    private String content;
    private String confirmText;
    private BaseDialog.OnCancelCallback cancelListener;
    private BaseDialog.OnButtonClickListener listener;

    public ShowEditDialogAction(int type, String title, String content, String confirmText, BaseDialog.OnCancelCallback cancelListener, BaseDialog.OnButtonClickListener listener) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelListener = cancelListener;
        this.listener = listener;
    }
    @Override
    public boolean execute() {
        // When popups are not ready, the showing flag is cleared and false is returned without
        // building a dialog.
        if (!TimeChangeReceiver.isPopReady()) {
            PopupScheduler.setShowing(false);
            return false;
        }
        // The cancel callback is passed before the button listener, following UpgradeDialog's
        // parameter order.
        UpgradeDialog baseDialog = new UpgradeDialog(ContextHolder.getActivity(), cancelListener, listener, this.title, this.content, this.confirmText);
        baseDialog.show();
        return true;
    }
}

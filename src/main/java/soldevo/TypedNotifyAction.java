/*
 * Delayed task that, once popups are ready, shows a text-only or an image dialog depending on its
 * type. Otherwise it clears the showing flag and reports false.
 */
package soldevo;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;

public class TypedNotifyAction implements ContextHolder.DelayedTask{
    PlainTextDialog.Type type;
    BaseDialog.OnButtonClickListener listener;
    String title;
    String content;
    String confirmText;
    BaseDialog.OnCancelCallback cancelListener;

    public TypedNotifyAction(PlainTextDialog.Type type, BaseDialog.OnButtonClickListener listener, BaseDialog.OnCancelCallback cancelListener, String title, String content, String confirmText) {
        this.type = type;
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelListener = cancelListener;
    }

    @Override
    public boolean execute() {
       if (TimeChangeReceiver.isPopReady()) {
           BaseDialog baseDialog;
           // Only TYPE_TEXTONLY gets PlainTextDialog with the title; every other type builds
           // PlainImageDialog, which receives no title.
           if (PlainTextDialog.Type.TYPE_TEXTONLY == type) {
               baseDialog = new PlainTextDialog(ContextHolder.getActivity(), type, listener, cancelListener, title, content, confirmText);
           } else {
               baseDialog = new PlainImageDialog(ContextHolder.getActivity(), type, listener, cancelListener, content, confirmText);
           }
           baseDialog.show();
           return true;
       }
       // Reached only when popups are not ready.
       PopupScheduler.setShowing(false);
       return false;
    }


}

/*
 * Dialog styled with SmartNotifyDialog whose content is any layout resource passed to the
 * constructor and set in onCreate; touches outside it do not cancel it. The button and dismiss
 * listeners are only stored; nothing here invokes them.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import com.soldevo.soldevo_privace_z_space.R;

public class NotifyDialog extends Dialog {

    public interface ButtonClickListener {
        void onPositiveClick(View v);
        void onNegativeClick(View v);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    protected ButtonClickListener buttonListener;
    protected DismissCallback dismissCallback;

    private Integer layoutId;

    public void setButtonListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public NotifyDialog(@NonNull Context context, Integer layoutId) {
        super(context, R.style.SmartNotifyDialog);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId is unboxed here, so a null id throws NullPointerException.
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
    }
}

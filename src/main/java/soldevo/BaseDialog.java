/*
 * Base for the app's modal dialogs. It applies one shared dialog style and inflates the layout id
 * given at construction once the dialog is created. It also blocks cancelling by back press or
 * outside touch. Subclasses read the two callback fields to report button presses and
 * cancellation.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.R;

public class BaseDialog extends Dialog {
    protected OnButtonClickListener listener;
    protected OnCancelCallback callback;
    /**
     * Kept as a boxed Integer and only inflated in onCreate, so it must be non-null before the
     * first show.
     */
    private Integer layoutId;

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setCallback(OnCancelCallback callback) {
        this.callback = callback;
    }

    public BaseDialog(@NonNull Context context, Integer layoutId) {
        super(context, R.style.SmartNotifyDialog);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public interface OnButtonClickListener {
        void onPositiveClick(View v);
        void onNegativeClick(View v);
    }

    public interface OnCancelCallback {
        void onCancel();
    }
}

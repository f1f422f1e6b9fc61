/*
 * Shows a one-button message dialog from the dialog_notify layout. The layout is built in the
 * constructor, so showMessage can fill it before show().
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class NotifyDialog2 extends Dialog {

    private TextView messageView;
    private TextView sureView;

    public NotifyDialog2(Context context) {
        this(context, 0);
    }

    public NotifyDialog2(Context context, int theme) {
        super(context, R.style.SmartDialogStyle);
        initViews();
    }

    private void initViews() {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notify, null);
        setContentView(customView);

        messageView = customView.findViewById(R.id.tv_message);
        // Looked up through the dialog window, which already holds the content view set just
        // above.
        sureView = findViewById(R.id.tv_sure);
    }

    /**
     * Sets both texts and makes the button dismiss the dialog; it does not show the dialog itself.
     */
    public void showMessage(String message, String confirmText) {
        messageView.setText(message);
        sureView.setText(confirmText);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyDialog2.this.dismiss();
            }
        });
    }
}

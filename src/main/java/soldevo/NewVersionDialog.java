/*
 * Announces a new app version with a confirm text and a cancel image, and makes the click layout
 * visible once the views are bound. Each click first passes through BaseClickListener's
 * two-argument onClick check before the button listener hears which view was pressed. Any click
 * that passes ends in cancel, which calls the cancel callback.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class NewVersionDialog extends BaseDialog {

    /**
     * Bound in onCreate and read by showLayout. For that reason, showLayout runs only at the end
     * of onCreate.
     */
    private LinearLayout clickLayout;

    /**
     * This constructor takes the callback before the listener, the reverse of the free-VIP
     * dialogs.
     */
    public NewVersionDialog(@NonNull Context context, BaseDialog.OnCancelCallback callback, BaseDialog.OnButtonClickListener listener) {
        super(context, R.layout.notify_new_version);

        this.callback = callback;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickLayout = (LinearLayout) findViewById(R.id.layout_new_version_click);

        ImageView imageCancel = (ImageView) findViewById(R.id.image_notify_new_cancel);
        imageCancel.setClickable(true);
        InputHelper.applyFeedback(imageCancel);
        TextView textConfirm = (TextView) findViewById(R.id.text_notify_new_confirm);
        textConfirm.setClickable(true);

        BaseClickListener uiClickListener = new BaseClickListener() {
            @Override
            public void onClick(View view) {
                // When the base check returns false, the click is dropped completely: no listener
                // call and no cancel.
                if(!onClick(view, 0)) return;

                if(view.getId() == R.id.text_notify_new_confirm) {
                    if(listener != null) listener.onPositiveClick(view);
                } else if(view.getId() == R.id.image_notify_new_cancel) {
                    if(listener != null) listener.onNegativeClick(view);
                }

                // Reached for either view once the check passes, so both buttons close the dialog.
                cancel();
            }
        };
        imageCancel.setOnClickListener(uiClickListener);
        textConfirm.setOnClickListener(uiClickListener);

        setOnCancelListener(new OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // Must run after clickLayout is found. Called earlier, it would throw a
        // NullPointerException.
        showLayout();
    }

    private void showLayout() {
        clickLayout.setVisibility(View.VISIBLE);
    }

}

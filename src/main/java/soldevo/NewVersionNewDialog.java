/*
 * Shows a new-version prompt with a "no notify" checkbox. Like NewVersionDialog, it passes clicks
 * through BaseClickListener's check. Here, however, only the cancel image closes the dialog;
 * confirm reports a positive click and leaves the dialog showing. When the cancel image is pressed
 * with the box checked, a no_notify analytics event is tracked before the dialog cancels.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class NewVersionNewDialog extends BaseDialog {

    private LinearLayout clickLayout;

    public NewVersionNewDialog(@NonNull Context context, BaseDialog.OnCancelCallback callback, BaseDialog.OnButtonClickListener listener) {
        super(context, R.layout.notify_new_version_new);
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_new_version_new);

        // Bound here and made visible by showLayout at the end of onCreate, so binding must come
        // first.
        clickLayout = (LinearLayout) findViewById(R.id.layout_new_version_new_click);

        ImageView imageCancel = (ImageView) findViewById(R.id.new_image_notify_new_cancel);
        imageCancel.setClickable(true);
        InputHelper.applyFeedback(imageCancel);
        TextView textConfirm = (TextView) findViewById(R.id.text_notify_new_confirm_new);
        textConfirm.setClickable(true);

        // Declared final so the anonymous listener can read the checkbox when a click happens.
        final CheckBox checkBox = (CheckBox) findViewById(R.id.no_notify);

        BaseClickListener uiClickListener = new BaseClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks rejected by the base check do nothing, including on the cancel image.
                if (!onClick(view, 0)) return;

                // Confirm does not call cancel, so the dialog stays open unless something else
                // dismisses it.
                if (view.getId() == R.id.text_notify_new_confirm_new) {
                    if (listener != null) listener.onPositiveClick(view);
                } else if (view.getId() == R.id.new_image_notify_new_cancel) {
                    if (listener != null) listener.onNegativeClick(view);
                    // The checked state is read at click time, after the negative click has been
                    // reported.
                    if(checkBox.isChecked()) {
                        Analytics.getInstance().track("no_notify","notify",0);
                    }
                    // The only place in this dialog that cancels. It also fires callback.onCancel
                    // through the OnCancelListener below.
                    cancel();
                }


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

        // Must follow the findViewById for clickLayout, or it throws a NullPointerException.
        showLayout();
    }

    private void showLayout() {
        clickLayout.setVisibility(View.VISIBLE);
    }

}

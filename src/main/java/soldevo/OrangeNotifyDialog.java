/*
 * Shows a notice with a title, styled content and confirm label supplied by the caller. The
 * constructor stores these values and onCreate copies them into the views. Confirm and the cancel
 * image both notify the button listener and then cancel, and the cancel reaches the callback.
 * Whether the cancel image appears is decided by shouldShowCancel, which subclasses can override.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class OrangeNotifyDialog extends BaseDialog {
    /**
     * Kept as a SpannableString so its styling spans carry into the content TextView.
     */
    SpannableString content;
    String title;
    String confirmText;

    public OrangeNotifyDialog(@NonNull Context context, String title, SpannableString content, String confirmText, BaseDialog.OnButtonClickListener listener, BaseDialog.OnCancelCallback callback) {
        super(context, R.layout.notify_orange);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These locals shadow the fields of the same names, so the setText calls below use this.
        // to read the stored strings.
        TextView title = (TextView) findViewById(R.id.text_notify_titletext);
        TextView content = (TextView) findViewById(R.id.text_notify_content);
        TextView buttonText = (TextView) findViewById(R.id.text_notify_confirm);
        ImageView imageCancel = (ImageView) findViewById(R.id.image_notify_cancel);
        InputHelper.applyFeedback(imageCancel);

        title.setText(this.title);
        content.setText(this.content);
        buttonText.setText(this.confirmText);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.text_notify_confirm) {
                    if (listener != null) listener.onPositiveClick(view);
                } else if (view.getId() == R.id.image_notify_cancel) {
                    if (listener != null) listener.onNegativeClick(view);
                }
                // Every click cancels after notifying, which in turn runs the cancel callback.
                cancel();
            }
        };

        buttonText.setClickable(true);
        buttonText.setOnClickListener(l);
        imageCancel.setClickable(true);
        imageCancel.setOnClickListener(l);
        // Evaluated once in onCreate. A false result uses GONE, so the image also takes no layout
        // space.
        imageCancel.setVisibility(shouldShowCancel() ? View.VISIBLE : View.GONE);

        setOnCancelListener(new OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Override point for subclasses. This class always returns true, so the cancel image shows.
     */
    public boolean shouldShowCancel() {
        return true;
    }
}

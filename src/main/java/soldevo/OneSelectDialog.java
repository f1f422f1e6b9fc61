/*
 * Builds a title, message and single-button dialog from dialog_one_select in the constructor.
 * setTexts fills all three texts and binds the button, which runs the optional SelectListener and
 * then dismisses the dialog.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class OneSelectDialog extends Dialog {

    private TextView titleView, messageView;
    private TextView sureView;

    public OneSelectDialog(Context context) {
        this(context, 0);
    }

    public OneSelectDialog(Context context, int theme) {
        super(context, R.style.SmartDialogStyle);
        initViews();
    }

    private void initViews() {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_select, null);
        setContentView(customView);

        titleView = customView.findViewById(R.id.tv_title);
        messageView = customView.findViewById(R.id.tv_message);
        sureView = customView.findViewById(R.id.tv_sure);
    }

    /**
     * Each call replaces the previous click listener; with a null listener the button still
     * dismisses the dialog.
     */
    public void setTexts(String title, String message, String sureText, final SelectListener listener) {
        setTitleText(title);
        setMessageText(message);
        setSureText(sureText);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect();
                }
                // Dismiss runs after the listener, so the listener runs while the dialog is still
                // showing.
                OneSelectDialog.this.dismiss();
            }
        });
    }

    /**
     * The single-text setters change labels after setTexts without touching the click binding.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setSureText(String sureText) {
        sureView.setText(sureText);
    }

    public interface SelectListener {
        void onSelect();
    }
}

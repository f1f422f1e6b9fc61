/*
 * Builds a two-action confirmation dialog from dialog_uninstall in the constructor, so the text
 * setters work before show(). setTexts fills the title, the message and both button labels, and
 * routes the buttons to UninstallListener.onCancel and onSure. Neither button dismisses the
 * dialog; the listener is responsible for closing it.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class UninstallDialog extends Dialog {

    private TextView titleView, messageView;
    private TextView cancelView, sureView;

    public UninstallDialog(Context context) {
        this(context, 0);
    }

    public UninstallDialog(Context context, int theme) {
        super(context, R.style.SmartDialogStyle);
        initViews();
    }

    private void initViews() {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_uninstall, null);
        setContentView(customView);

        titleView = customView.findViewById(R.id.tv_title);
        messageView = customView.findViewById(R.id.tv_message);
        cancelView = customView.findViewById(R.id.tv_cancel);
        sureView = customView.findViewById(R.id.tv_sure);
    }

    /**
     * Each call replaces both click listeners; with a null listener the buttons do nothing and the
     * dialog stays open.
     */
    public void setTexts(String title, String message, String cancelText, String sureText, final UninstallListener listener) {
        setTitleText(title);
        setMessageText(message);
        setCancelText(cancelText);
        setSureText(sureText);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
    }

    /**
     * The single-text setters change labels without rebinding the clicks.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setCancelText(String cancelText) {
        cancelView.setText(cancelText);
    }

    public void setSureText(String sureText) {
        sureView.setText(sureText);
    }

    /**
     * onCancel fires only from the cancel button, not from back press or outside touch, which this
     * class leaves at the Dialog defaults.
     */
    public interface UninstallListener {
        void onCancel();

        void onSure();
    }
}

/*
 * Two-button dialog over a transparent window. The constructor sets the content layout and then
 * looks up the title, content and button views. setTexts fills them, and one listener receives
 * clicks on both buttons.
 */
package com.soldevo.soldevo_privace_z_space.common.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class CommonDialog extends Dialog {
    private TextView titleView;
    public TextView content;
    private TextView sureButton;
    private TextView cancelButton;



    public CommonDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
        sureButton = (TextView) findViewById(R.id.dialog_sure);
        cancelButton = (TextView) findViewById(R.id.dialog_cancel);
    }

    /**
     * Needs the views found by initViews, which the constructor already calls; each argument goes
     * to exactly one view.
     */
    public void setTexts(String title, String contents, String sureText, String cancelText) {
        titleView.setText(title);
        content.setText(contents);
        sureButton.setText(sureText);
        cancelButton.setText(cancelText);
    }

    /**
     * Both buttons share the listener, which tells them apart by the TextView it receives. Nothing
     * here dismisses the dialog, and the listener is called without a null check.
     */
    public void setOnButtonClickListener(final CommonDialogListener listener) {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(sureButton);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(cancelButton);
            }
        });
    }

    public interface CommonDialogListener{
        void onButtonClick(TextView view);
    }
}

/*
 * One-button form of the same pattern. The constructor sets the single-button layout over a
 * transparent window and looks up its views. setTexts fills them, and setOnSureClickListener
 * forwards the button's clicks.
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

public class SingleDialog extends Dialog {

    private TextView titleView;
    public TextView content;
    private TextView sureButton;

    public SingleDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_single);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
        sureButton = (TextView) findViewById(R.id.dialog_sure);
    }

    public void setTexts(String title, String contents, String sureText) {
        titleView.setText(title);
        content.setText(contents);
        sureButton.setText(sureText);
    }

    /**
     * The listener receives the button view itself and is called without a null check; the dialog
     * stays open unless the listener dismisses it.
     */
    public void setOnSureClickListener(final SingleDialogListener listener) {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(sureButton);
            }
        });
    }

    public interface SingleDialogListener {
        void onButtonClick(TextView view);
    }
}

/*
 * Shows a confirmation dialog with a title, message, cancel and sure buttons, and a centre toggle,
 * and forwards each tap to a DeleteInfoListener. Views are looked up once in the constructor, so
 * configure and the setters can run any time after construction. The check-circle image is static
 * and overwritten by each new dialog, so callers reach the circle of the most recently constructed
 * dialog through the class.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class DeleteInfoDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView sureView;
    /**
     * Static, so it points at the circle of the last dialog built, even after that dialog is
     * dismissed.
     */
    public static ImageView checkCircle;
    private LinearLayout centerLayout;

    public DeleteInfoDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        // Inflated with a null parent, so layout attributes on the layout's root view are not
        // applied.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_info, null);
        setContentView(dialogView);
        titleView = dialogView.findViewById(R.id.tv_title);
        messageView = dialogView.findViewById(R.id.tv_message);
        cancelView = dialogView.findViewById(R.id.tv_cancel);
        sureView = dialogView.findViewById(R.id.tv_sure);
        centerLayout = dialogView.findViewById(R.id.tv_center);
        checkCircle = dialogView.findViewById(R.id.circle);
    }

    /**
     * Each call replaces all three click listeners; with a null listener taps do nothing, and
     * nothing here dismisses the dialog, so the listener must.
     */
    public void configure(String title, String message, String cancelText, String sureText, DeleteInfoListener listener){
        setTitle(title);
        setMessage(message);
        setCancelText(cancelText);
        setSureText(sureText);
        cancelView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
        sureView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(listener!=null){
                    listener.onSure();
                }
            }
        });
        // The whole centre layout, not just the circle, takes the toggle tap.
        centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onCheckToggle();
                }
            }
        });
    }

    /**
     * A String argument resolves to this overload rather than Dialog's CharSequence one, so the
     * text goes into the layout's title view instead of the window title.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setMessage(String message){
        messageView.setText(message);
    }

    public void setCancelText(String message){
        cancelView.setText(message);
    }

    public void setSureText(String message){
        sureView.setText(message);
    }

    public interface DeleteInfoListener{
        void onCancel();
        void onSure();
        void onCheckToggle();
    }
}

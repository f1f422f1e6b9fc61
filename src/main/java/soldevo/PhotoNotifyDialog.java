/*
 * Shows a bitmap with two text buttons whose labels come from the caller. The full constructor
 * stores the listener, callback, labels and photo, and onCreate binds them to the views. Either
 * button reports a positive or negative click and then cancels, which reaches the cancel callback.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class PhotoNotifyDialog extends BaseDialog {

    /**
     * Used as the confirm button's label, not as a heading.
     */
    String title;
    String cancelText;
    Bitmap photo;

    /**
     * Sets none of this class's fields. onCreate then binds null labels and a null bitmap, and a
     * click does no more than whatever the inherited listener and callback fields allow.
     */
    public PhotoNotifyDialog(@NonNull Context context) {
        super(context, R.layout.notify_photo);

    }

    public PhotoNotifyDialog(@NonNull Context context, BaseDialog.OnButtonClickListener listener, BaseDialog.OnCancelCallback callback, String title, String cancelText, Bitmap photo) {
        super(context, R.layout.notify_photo);
        this.listener = listener;
        this.callback = callback;

        this.title = title;
        this.cancelText = cancelText;
        this.photo = photo;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textConfirm = (TextView) findViewById(R.id.text_notify_confirm);
        TextView textCancel = (TextView) findViewById(R.id.text_notify_cancel);
        ImageView image = (ImageView) findViewById(R.id.image_notify_photo);

        View.OnClickListener uiClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The confirm text reports a positive click and the cancel text a negative one.
                if(view.getId() == R.id.text_notify_confirm) {
                    if(listener != null) listener.onPositiveClick(view);
                } else if(view.getId() == R.id.text_notify_cancel) {
                    if(listener != null) listener.onNegativeClick(view);
                }
                // Both buttons close the dialog after the listener call.
                cancel();
            }
        };

        // The title string becomes the confirm button's text.
        textConfirm.setText(title);
        textConfirm.setClickable(true);
        textConfirm.setOnClickListener(uiClickListener);
        textCancel.setText(cancelText);
        textCancel.setClickable(true);
        textCancel.setOnClickListener(uiClickListener);
        image.setImageBitmap(photo);




        setOnCancelListener(new OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}

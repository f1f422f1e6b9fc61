/*
 * Shows an optional remote image and optional scrollable text, with confirm and cancel buttons.
 * The text section is hidden when the text is null or empty. The image is loaded with Glide only
 * when the URL is non-empty. Both buttons notify the listener and then cancel. Touching outside
 * also cancels, and every cancel reaches the callback.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldevo.soldevo_privace_z_space.R;

public class PlainImageDialog extends BaseDialog {

    private ImageView imageView;
    private ScrollView scrollView;
    private TextView contentText;
    private TextView confirmButton;
    private TextView cancelButton;
    private PlainTextDialog.Type style;

    private String imageUrl;
    private String text;
    /**
     * Passed to Glide.with as the context for the image request.
     */
    private Context context;

    public PlainImageDialog(@NonNull Context context, PlainTextDialog.Type style,BaseDialog.OnButtonClickListener listener, BaseDialog.OnCancelCallback callback, String imageUrl, String text) {
        super(context, R.layout.notify_plain_image);
        // An outside touch cancels without any button call, so only callback.onCancel runs in that
        // case.
        setCanceledOnTouchOutside(true);
        this.style = style;
        this.listener = listener;
        this.callback = callback;
        this.imageUrl = imageUrl;
        this.text = text;
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = (ImageView) findViewById(R.id.imag_notify_content);
        scrollView = (ScrollView) findViewById(R.id.sv_content);
        contentText = (TextView) findViewById(R.id.text_notify_content);
        confirmButton = (TextView) findViewById(R.id.text_notify_confirm);
        cancelButton = (TextView) findViewById(R.id.text_notify_cancel);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm text reports a positive click and the cancel text a negative one;
                // both then cancel.
                if (view.getId() == R.id.text_notify_confirm) {
                    if (listener != null) listener.onPositiveClick(view);
                } else if (view.getId() == R.id.text_notify_cancel) {
                    if (listener != null) listener.onNegativeClick(view);
                }
                cancel();
            }
        };

        confirmButton.setClickable(true);
        confirmButton.setOnClickListener(l);
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(l);
        // A null or empty text hides the whole scroll view with GONE, so it takes no space.
        if (text != null && text.length()>0){
            scrollView.setVisibility(View.VISIBLE);
            contentText.setText(text);
        } else {
            scrollView.setVisibility(View.GONE);
        }
        // With a null or empty URL, no request is made and the ImageView keeps whatever the layout
        // gives it.
        if (imageUrl != null && imageUrl.length()>0)
            Glide.with(context).load(imageUrl).into(imageView);

        // Reached by button clicks, outside touches and any other cancel alike.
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

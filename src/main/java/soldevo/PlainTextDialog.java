/*
 * Shows a text notice with an optional title, a body and a single acknowledge button. The title
 * view is hidden when the title is empty. The acknowledge button reports a negative click and then
 * cancels. An outside touch also cancels, and both paths reach the cancel callback.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class PlainTextDialog extends BaseDialog {

    /**
     * PlainImageDialog also takes a value of this type in its constructor.
     */
    public static enum Type {
        TYPE_TEXTONLY,
        TYPE_IMAGEONLY,
        TYPE_TEXTANDIMAGE,
    }

    private TextView titleView;
    private TextView contentView;
    private TextView knownButton;
    private Type style;
    private String title;
    private String content;

    public PlainTextDialog(@NonNull Context context, PlainTextDialog.Type style, BaseDialog.OnButtonClickListener listener, BaseDialog.OnCancelCallback callback, String title, String subtitle, String content) {
        super(context, R.layout.notify_plain);
        // An outside touch cancels through the same OnCancelListener, without any button call.
        setCanceledOnTouchOutside(true);

        this.style = style;
        this.listener = listener;
        this.callback = callback;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.text_notify_plain_title);
        contentView = (TextView) findViewById(R.id.text_notify_content);
        knownButton = (TextView) findViewById(R.id.text_notify_known);


        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The only button reports a negative click, not a positive one.
                if (view.getId() == R.id.text_notify_known) {
                    if (listener != null) listener.onNegativeClick(view);
                }
                // Runs on every click, which also fires callback.onCancel.
                cancel();
            }
        };

        knownButton.setClickable(true);
        knownButton.setOnClickListener(l);

        // TextUtils.isEmpty is true for both null and "". The title view is then hidden with GONE
        // instead of showing empty text.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        // The body is set unconditionally, even when it is empty.
        contentView.setText(content);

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

/*
 * Dialog with an optional title, message and image, two labelled buttons, and two edit fields that
 * stay hidden unless a subclass turns them on. Button presses go to the listener, then the dialog
 * cancels itself, which fires the cancel callback. The positive button carries the dialog as its
 * view tag, so the listener can read the entered text through getEditText and getEditOptionText.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.view.SmartEditView;

public class EditDialog extends BaseDialog {
    private String title;
    private String content;
    private String positiveText;
    private String negativeText;
    private Bitmap image;

    public EditDialog(@NonNull Context context, OnButtonClickListener listener, OnCancelCallback callback, String title, String content, String positiveText, String negativeText, Bitmap image) {
        super(context, R.layout.notify_color);
        this.listener = listener;
        this.callback = callback;
        this.title = title;
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.image = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base call sets the layout, and every findViewById below depends on
        // it.
        super.onCreate(savedInstanceState);
        View positiveBtn = findViewById(R.id.btnPositive);
        View negativeBtn = findViewById(R.id.btnNegative);
        TextView titleView = findViewById(R.id.tvTitle);
        TextView contentView = findViewById(R.id.tvContent);
        ImageView imageView = findViewById(R.id.ivContent_image);
        FrameLayout editFrame = findViewById(R.id.frame_edit);
        FrameLayout editOptionFrame = findViewById(R.id.frame_edit_option);
        SmartEditView editView = findViewById(R.id.ivContent_edit);
        SmartEditView editOptionView = findViewById(R.id.ivContent_edit_option);

        Button positiveButton = (Button) positiveBtn;
        Button negativeButton = (Button) negativeBtn;
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        titleView.setText(title);
        contentView.setText(content);
        imageView.setImageBitmap(image);

        // A null or empty title or content, and a null image, collapse their views with GONE so
        // they take no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
        // The edit frames follow the overridable hooks below, which by default hide both fields
        // and give a null hint.
        editFrame.setVisibility(isEditVisible() ? View.VISIBLE : View.GONE);
        editView.setHintText(getEditHint());
        editOptionFrame.setVisibility(isEditOptionVisible() ? View.VISIBLE : View.GONE);
        editOptionView.setHintText(getEditOptionHint());


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Tagging the clicked view with this dialog lets the listener reach the field
                    // texts before cancel closes it.
                    v.setTag(EditDialog.this);
                    listener.onPositiveClick(v);
                }
                // cancel runs even without a listener and triggers the cancel listener set below,
                // so the callback also fires after either button.
                cancel();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(v);
                }
                cancel();
            }
        });

        // Dialog keeps one cancel listener, so a later setOnCancelListener call would replace this
        // one.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null)
                    callback.onCancel();
            }
        });
        InputHelper.setup(editView);
        InputHelper.setup(editOptionView);
    }

    public String getEditText() {
        // Looks the field up on each call, so it should only be used after onCreate has inflated
        // the layout.
        SmartEditView editText = findViewById(R.id.ivContent_edit);
        return editText.getText().toString();
    }

    public String getEditOptionText() {
        SmartEditView editText = findViewById(R.id.ivContent_edit_option);
        return editText.getText().toString();
    }

    /**
     * Subclasses override this and the three hooks below to reveal an edit field and supply its
     * hint.
     */
    public boolean isEditVisible() {
        return false;
    }

    public String getEditHint() {
        return null;
    }

    public boolean isEditOptionVisible() {
        return false;
    }

    public String getEditOptionHint() {
        return null;
    }
}

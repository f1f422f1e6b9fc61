/*
 * Builds a single-button prompt dialog from dialog_prompt with optional title and content images,
 * a close icon and a positive action. The text, image, color, size and visibility setters only
 * store values, which initViews copies into the views during onCreate, so they must be called
 * before the dialog is first shown. setCloseListener, the button background setters and the view
 * getters use views that exist only after onCreate has run. Back press and outside touches do not
 * cancel the dialog, and a positive click does not dismiss it.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class PromptDialog extends Dialog {

    private PositiveListener positiveListener;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private CharSequence contentText;
    private CharSequence titleText;
    private CharSequence positiveText;
    private boolean hideTitleFlag = false;
    private boolean hideContentFlag = false;
    private ImageView closeImage;
    private View rootView;
    private ImageView contentImage;
    private ImageView titleImage;
    private int titleImageRes;
    private int contentImageRes;
    private int titleColor;
    private int contentColor;
    private int buttonColor;
    private float contentTextSize = 0;
    private float titleTextSize = 0;
    private float buttonTextSize = 0;

    public PromptDialog(Context context) {
        this(context, 0);
    }

    public PromptDialog(Context context, int theme) {
        super(context, R.style.color_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before bindPositiveClick, which attaches to the button that initViews
        // finds.
        initViews();
        bindPositiveClick();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        View customView = View.inflate(getContext(), R.layout.dialog_prompt, null);
        setContentView(customView);

        // Sets the window to 80% of the screen width, the same rule as in ColorDialog; for example
        // 1080 px gives 864 px.
        adjustWidth();

        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        titleView = customView.findViewById(R.id.tvTitle);
        contentView = customView.findViewById(R.id.tvContent);
        positiveButton = customView.findViewById(R.id.btnPositive);
        titleImage = customView.findViewById(R.id.title_img_prompt);
        contentImage = customView.findViewById(R.id.content_img_prompt);
        closeImage = findViewById(R.id.clone_dialog);

        // The hide flags act only on the text views; the images are controlled by their resource
        // ids below.
        if (hideContentFlag) {
            contentView.setVisibility(View.GONE);
        }
        if (hideTitleFlag) {
            titleView.setVisibility(View.GONE);
        }

        if (contentImageRes != 0) {
            contentImage.setBackgroundResource(contentImageRes);
            contentImage.setVisibility(View.VISIBLE);
        }
        if (titleImageRes != 0) {
            titleImage.setBackgroundResource(titleImageRes);
            titleImage.setVisibility(View.VISIBLE);
        }

        // Texts that were never set are null and show as empty.
        titleView.setText(titleText);
        contentView.setText(contentText);
        positiveButton.setText(positiveText);

        applyTextSizes();
        applyTextColors();
    }

    /**
     * Attaches the listener directly to the close image, so call this after onCreate; the listener
     * alone decides whether the dialog closes.
     */
    public PromptDialog setCloseListener(View.OnClickListener closeListener) {
        closeImage.setOnClickListener(closeListener);
        return this;
    }

    private void adjustWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (InputHelper.getScreenSize(getContext()).x * 0.8);
        getWindow().setAttributes(params);
    }

    /**
     * Here all three color fields hold color resource ids and are resolved at this point, unlike
     * ColorDialog, whose title and content setters store resolved values; 0 means not set.
     */
    private void applyTextColors() {
        if (titleColor != 0) {
            titleView.setTextColor(getContext().getResources().getColor(titleColor));
        }
        if (contentColor != 0) {
            contentView.setTextColor(getContext().getResources().getColor(contentColor));
        }
        if (buttonColor != 0) {
            positiveButton.setTextColor(getContext().getResources().getColor(buttonColor));
        }
    }

    /**
     * A size of 0 keeps the layout's size; any other value is read as sp.
     */
    private void applyTextSizes() {
        if (0 != titleTextSize) {
            titleView.setTextSize(titleTextSize);
        }

        if (0 != contentTextSize) {
            contentView.setTextSize(contentTextSize);
        }

        if (0 != buttonTextSize) {
            positiveButton.setTextSize(buttonTextSize);
        }
    }

    private void bindPositiveClick() {
        positiveButton.setOnClickListener(new BaseClickListener() {

            @Override
            public void onClick(View v) {
                // BaseClickListener decides whether the click is handled, with 0 passed as the
                // button code; a false result drops the click.
                if (!onClick(v, 0)) {
                    return;
                }

                // With no listener a click does nothing, and the dialog stays open in either case.
                if (positiveListener != null) {
                    positiveListener.onClick(PromptDialog.this);
                }
            }
        });
    }

    /**
     * View.setBackground needs API 16; the button exists only after onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) public PromptDialog setButtonBackground(Drawable bg) {
        positiveButton.setBackground(bg);
        return this;
    }

    public PromptDialog setButtonBackgroundRes(int res) {
        positiveButton.setBackgroundResource(res);
        return this;
    }

    public PromptDialog setTitleText(CharSequence title) {
        this.titleText = title;
        return this;
    }

    public PromptDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public PromptDialog setTitleImage(int res) {
        this.titleImageRes = res;
        return this;
    }

    public PromptDialog hideTitle(boolean flag) {
        hideTitleFlag = flag;
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        this.contentText = content;
        return this;
    }

    public PromptDialog setContentText(int resId) {
        return setContentText(getContext().getString(resId));
    }

    public PromptDialog setContentImage(int res) {
        this.contentImageRes = res;
        return this;
    }

    public PromptDialog hideContent(boolean flag) {
        hideContentFlag = flag;
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Expects a color resource id, not an ARGB value, because applyTextColors resolves it.
     */
    public PromptDialog setTitleColor(int res) {
        this.titleColor = res;
        return this;
    }

    public PromptDialog setContentColor(int res) {
        this.contentColor = res;
        return this;
    }

    public PromptDialog setButtonColor(int res) {
        this.buttonColor = res;
        return this;
    }

    public PromptDialog setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public PromptDialog setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public PromptDialog setButtonTextSize(float buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    /**
     * Sets the label and the listener together; a null listener makes clicks do nothing.
     */
    public PromptDialog setPositiveButton(CharSequence btnText, PositiveListener listener) {
        this.positiveText = btnText;
        return setPositiveListener(listener);
    }

    /**
     * getString returns a plain String, so any styling in the resource text is dropped.
     */
    public PromptDialog setPositiveButton(int resId, PositiveListener listener) {
        return setPositiveButton(getContext().getString(resId), listener);
    }

    public PromptDialog setPositiveListener(PositiveListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public interface PositiveListener {

        void onClick(PromptDialog dialog);
    }
}

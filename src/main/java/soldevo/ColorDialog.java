/*
 * Builds a modal dialog from the dialog_color layout with a title, a message, optional images, a
 * close icon and up to two buttons. The chained setters only store values in fields. onCreate runs
 * when the dialog is first created or shown; it inflates the layout, copies those fields into the
 * views and decides which buttons stay visible, so configuration must happen before show(). One
 * shared click listener routes positive, negative and close clicks to PositiveListener,
 * NegativeListener and the optional close listener, and neither back press nor an outside touch
 * closes the dialog.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class ColorDialog extends Dialog {

    private View rootView;
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;
    private TextView titleView;
    private TextView contentView;
    private ImageView titleImage;
    private ImageView contentImage;
    private Button positiveButton;
    private Button negativeButton;
    private CharSequence contentText;
    private CharSequence titleText;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View divider;
    private View buttonGroup;
    /**
     * When true, onCreate hides the title text view; the title image is controlled separately by
     * titleImageRes.
     */
    private boolean hideTitleFlag = false;
    private boolean hideContentFlag = false;
    private ImageView closeImage;
    private View.OnClickListener closeListener;
    /**
     * Drawable resource id for the title image; 0 leaves the image at its layout default.
     */
    private int titleImageRes;
    private int contentImageRes;
    private int titleColor;
    private int contentColor;
    private int buttonColor;
    private View.OnClickListener clickListener;
    /**
     * 0 keeps the layout's text size; any other value is applied by TextView.setTextSize, which
     * reads it as sp.
     */
    private float contentTextSize = 0;
    private float titleTextSize = 0;
    private float buttonTextSize = 0;

    public ColorDialog(Context context) {
        this(context, 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleText = title;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public ColorDialog(Context context, int theme) {
        super(context, R.style.color_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View customView = View.inflate(getContext(), R.layout.dialog_color, null);
        setContentView(customView);

        // Runs after setContentView so the width change applies to the window that now holds the
        // layout.
        adjustWidth();

        clickListener = new BaseClickListener() {

            @Override
            public void onClick(View v) {
                // BaseClickListener.onClick(v, which) decides whether this click is handled; a
                // false result drops the click entirely.
                if (!onClick(v, Dialog.BUTTON_POSITIVE)) {
                    return;
                }

                int id = v.getId();
                // A button stays visible only when its listener is non-null (see the visibility
                // rules below), so a click on it always has a listener to call.
                if (R.id.btnPositive_color == id) {
                    positiveListener.onClick(ColorDialog.this);

                } else if (R.id.btnNegative == id) {
                    negativeListener.onClick(ColorDialog.this);
                } else if (R.id.close_dialog == id) {
                    if (closeListener != null) {
                        ColorDialog.this.dismiss();
                        closeListener.onClick(v);
                    }
                    ColorDialog.this.dismiss();

                }
            }
        };

        rootView = getWindow().getDecorView().findViewById(android.R.id.content);

        titleView = customView.findViewById(R.id.tvTitle);
        titleImage = customView.findViewById(R.id.title_image);
        contentView = customView.findViewById(R.id.tvContent);
        contentImage = customView.findViewById(R.id.ivContent_image);
        positiveButton = customView.findViewById(R.id.btnPositive_color);
        negativeButton = customView.findViewById(R.id.btnNegative);
        divider = customView.findViewById(R.id.divider);
        buttonGroup = customView.findViewById(R.id.llBtnGroup);

        positiveButton.setOnClickListener(clickListener);
        negativeButton.setOnClickListener(clickListener);

        // Dialog.findViewById searches the window content set above, so it finds the same icon as
        // a lookup on customView would.
        closeImage = findViewById(R.id.close_dialog);

        closeImage.setOnClickListener(clickListener);

        // A text that was never set is null, which TextView shows as empty.
        titleView.setText(titleText);
        contentView.setText(contentText);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        // Example: with only a negative listener, the positive button and divider are hidden and
        // the negative button takes the gray selector background; with neither listener, the whole
        // button row is removed.
        if (positiveListener == null && negativeListener == null) {
            buttonGroup.setVisibility(View.GONE);
        } else if (positiveListener == null && negativeListener != null) {
            positiveButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            negativeButton.setBackgroundResource(R.drawable.sel_def_gray);
        } else if (positiveListener != null && negativeListener == null) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // The gray selector is applied to a lone positive button only on versions before Jelly
            // Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                positiveButton.setBackgroundResource(R.drawable.sel_def_gray);
            }
        }
        // 0 means no image; a non-zero id becomes the view's background and makes it visible.
        if (contentImageRes != 0) {
            contentImage.setBackgroundResource(contentImageRes);
            contentImage.setVisibility(View.VISIBLE);
        }
        if (titleImageRes != 0) {
            titleImage.setBackgroundResource(titleImageRes);
            titleImage.setVisibility(View.VISIBLE);
        }

        if (hideTitleFlag) {
            titleView.setVisibility(View.GONE);
        }
        if (hideContentFlag) {
            contentView.setVisibility(View.GONE);
        }

        // Sizes of 0 mean "not set" and leave the layout sizes in place.
        if (0 != contentTextSize) {
            contentView.setTextSize(contentTextSize);
        }

        if (0 != titleTextSize) {
            titleView.setTextSize(titleTextSize);
        }

        if (0 != buttonTextSize) {
            positiveButton.setTextSize(buttonTextSize);
            negativeButton.setTextSize(buttonTextSize);
        }

        applyTextColors();

        // Only the buttons and the close icon can close the dialog; back press and outside touches
        // are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the window to 80% of the screen width from InputHelper.getScreenSize, truncated by the
     * cast; for example 1080 px gives 864 px.
     */
    private void adjustWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (InputHelper.getScreenSize(getContext()).x * 0.8);
        getWindow().setAttributes(params);
    }

    private void applyTextColors() {
        // titleColor and contentColor hold color values and buttonColor a color resource id; 0
        // means "not set".
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (contentColor != 0) {
            contentView.setTextColor(contentColor);
        }
        if (buttonColor != 0) {
            negativeButton.setTextColor(getContext().getResources().getColor(buttonColor));
            positiveButton.setTextColor(getContext().getResources().getColor(buttonColor));
        }
    }

    /**
     * Resolves the color resource at call time, so titleColor holds the color value that
     * applyTextColors passes straight to the view.
     */
    public ColorDialog setTitleColor(int res) {
        this.titleColor = getContext().getResources().getColor(res);
        return this;
    }

    /**
     * The parsed value is stored as the ARGB color itself. An unparseable string is logged and
     * leaves the color unchanged.
     */
    public ColorDialog setTitleColor(String colorString) {
        try {
            this.titleColor = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ColorDialog setContentColor(int res) {
        this.contentColor = getContext().getResources().getColor(res);
        return this;
    }

    /**
     * A bad color string is logged and the previous content color is kept.
     */
    public ColorDialog setContentColor(String colorString) {
        try {
            this.contentColor = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A null listener hides the negative button when the dialog is created.
     */
    public ColorDialog setNegativeButton(CharSequence btnText, NegativeListener listener) {
        this.negativeText = btnText;
        this.negativeListener = listener;
        return this;
    }

    public ColorDialog setPositiveButton(int resId, PositiveListener listener) {
        return setPositiveButton(getContext().getText(resId), listener);
    }

    /**
     * A null listener hides the positive button when the dialog is created.
     */
    public ColorDialog setPositiveButton(CharSequence text, PositiveListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorDialog setNegativeButton(int resId, NegativeListener listener) {
        return setNegativeButton(getContext().getText(resId), listener);
    }

    public ColorDialog setContentText(CharSequence content) {
        this.contentText = content;
        return this;
    }

    public ColorDialog setContentText(int resId) {
        return setContentText(getContext().getString(resId));
    }

    public ColorDialog hideContent(boolean flag) {
        hideContentFlag = flag;
        return this;
    }

    public ColorDialog setTitleText(CharSequence title) {
        this.titleText = title;
        return this;
    }

    public ColorDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public ColorDialog hideTitle(boolean flag) {
        hideTitleFlag = flag;
        return this;
    }

    public ColorDialog setTitleImage(int res) {
        this.titleImageRes = res;
        return this;
    }

    public ColorDialog setContentImage(int res) {
        this.contentImageRes = res;
        return this;
    }

    /**
     * Takes a color resource id, not a color value; applyTextColors resolves it for both buttons.
     */
    public ColorDialog setButtonColor(int colorDef) {
        this.buttonColor = colorDef;
        return this;
    }

    public ColorDialog setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public ColorDialog setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public ColorDialog setButtonTextSize(float buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public CharSequence getTitleText() {
        return titleText;
    }

    public CharSequence getPositiveText() {
        return positiveText;
    }

    public CharSequence getNegativeText() {
        return negativeText;
    }

    /**
     * The listener runs after the dialog is dismissed by a close icon click.
     */
    public ColorDialog setOnCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    public interface PositiveListener {

        void onClick(ColorDialog dialog);
    }

    public interface NegativeListener {

        void onClick(ColorDialog dialog);
    }
}

/*
 * Wraps a caller-supplied view inside the dialog_select_common layout, which adds a title and
 * cancel and confirm actions. The constructor inflates the layout and wires the clicks
 * immediately, so setTitleText and resize can be called before the dialog is shown. Cancel
 * dismisses the dialog, while confirm only notifies the ConfirmListener and leaves closing to it.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class CustomViewDialog extends Dialog {
    LinearLayout customContainer;
    View customView;

    LinearLayout selectLayout;
    TextView titleView, cancelView, sureView;
    ConfirmListener confirmListener;

    public CustomViewDialog(@NonNull Context context, View customView) {
        super(context);
        this.customView = customView;
        // initViews must run before bindListeners because the listeners attach to views that
        // initViews looks up.
        initViews();
        bindListeners();
    }

    private void initViews() {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_common, null);
        setContentView(customView);

        customContainer = customView.findViewById(R.id.ll_custome_view);
        // The caller's view is added here; a view that already has a parent makes addView throw.
        customContainer.addView(this.customView);

        titleView = customView.findViewById(R.id.tv_title);
        cancelView = customView.findViewById(R.id.tv_cancel);
        sureView = customView.findViewById(R.id.tv_sure);

        selectLayout = customView.findViewById(R.id.ll_select);
    }

    private void bindListeners() {
        sureView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm clicks do nothing and the dialog stays open.
                if (CustomViewDialog.this.confirmListener != null) {
                    CustomViewDialog.this.confirmListener.onConfirm();
                }
            }
        });

        cancelView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                CustomViewDialog.this.dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Adds the deltas to the select layout's current size, so repeated calls accumulate: a width
     * of 300 after resize(20, 0) twice becomes 340. The layout params must be MarginLayoutParams
     * or the cast throws.
     */
    public void resize(int dx, int dy) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) selectLayout.getLayoutParams();
        params.width += dx;
        params.height += dy;
        selectLayout.requestLayout();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}

/*
 * Confirm-or-cancel dialog with a title, two text areas and a checkbox row. It is built in its
 * constructor, so its setters and getters work right after construction. Both buttons report to a
 * single callback that receives the pressed view.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class SelectDialog extends Dialog {
    private TextView titleView;
    private TextView sureView;
    public TextView contentView;
    private TextView cancelView;
    private TextView selectContentView;
    private CheckBox deleteCheckBox;
    private LinearLayout checkboxContainer;

    public SelectDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_common_select);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }
    public void initViews(){
        titleView=findViewById(R.id.select_dialog_title);
        contentView = findViewById(R.id.delete_dialog_content);
        sureView=findViewById(R.id.select_dialog_sure);
        cancelView=findViewById(R.id.select_dialog_cancel);
        selectContentView=findViewById(R.id.select_dialog_content);
        deleteCheckBox=findViewById(R.id.delete_data_cb);
        checkboxContainer = findViewById(R.id.select_checkbox);

    }
    public void setTexts(String title,String content,String sure,String cancel,String selectContent){
        titleView.setText(title);
        // contentView and selectContentView are separate views, and setTexts fills both.
        contentView.setText(content);
        sureView.setText(sure);
        cancelView.setText(cancel);
        selectContentView.setText(selectContent);
    }
    public CheckBox getDeleteCheckBox() {
        return deleteCheckBox;
    }

    public LinearLayout getCheckboxContainer() {
        return checkboxContainer;
    }

    /**
     * Neither handler dismisses the dialog, so the callback decides whether to close it.
     */
    public void setOnClickListeners(OnSelectClickListener onSelectClickListener){
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the view itself lets one callback tell confirm from cancel by comparing
                // the view it receives.
                onSelectClickListener.onClick2(sureView);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectClickListener.onClick2(cancelView);
            }
        });
    }
    public interface OnSelectClickListener{
        void onClick2(TextView textView);
    }
}

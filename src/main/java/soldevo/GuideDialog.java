/*
 * Shows the private-album guide as a dialog with a transparent window background. Its close button
 * dismisses the dialog and stores false through PrefsHelper under the "isFirst" and
 * "privatealbum_guide" keys.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class GuideDialog extends Dialog {

    private Context context;

    private TextView closeButton;

    public GuideDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.setContentView(R.layout.layout_guide_palbum);
        // ColorDrawable(0) is fully transparent, so only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
    }

    private void initViews(){
        closeButton = findViewById(R.id.iknow);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideDialog.this.dismiss();
                PrefsHelper.putValue(context,"isFirst","privatealbum_guide",false);
            }
        });
    }
}

/*
 * Builds a progress dialog that touching outside cannot close, showing an inflated layout with a
 * tip message; a null or empty message is replaced by a string resource.
 */
package soldevo;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class LoadingDialog2 extends AlertDialog {
    public LoadingDialog2(Context context, String msg) {
        super(context, R.style.SmartDialogStyle);

        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(R.string.setting_contactus_load_failed);
        }

        View view =
                LayoutInflater.from(context).inflate(R.layout.customize_progress_dialog, null);
        // Alpha 100 out of 255 makes the layout background about 39% opaque. Zero spacing in
        // setView lets the layout fill the dialog without padding.
        view.getBackground().setAlpha(100);
        setView(view, 0, 0, 0, 0);
        setCanceledOnTouchOutside(false);

        TextView tipTextView = view.findViewById(R.id.tvTip);
        tipTextView.setText(msg);
    }
}

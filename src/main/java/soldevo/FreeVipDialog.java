/*
 * Shows a prompt offering new users free VIP days, with the day count read from preferences when
 * the dialog is created. The confirm text and the cancel image share one click listener. That
 * listener reports a positive or negative click to the button listener and then cancels the
 * dialog. Every cancel, including one made by a button click, reaches the cancel callback through
 * the OnCancelListener set in onCreate.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class FreeVipDialog extends BaseDialog{

    /**
     * Stores the button listener and cancel callback in fields inherited from BaseDialog. Either
     * may be null, since every use checks for null first.
     */
    public FreeVipDialog(@NonNull Context context, BaseDialog.OnButtonClickListener listener, BaseDialog.OnCancelCallback callback) {
        super(context, R.layout.notify_get_free_vip);
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView confirmText = (TextView) findViewById(R.id.text_notify_confirm);
        ImageView imageCancel = (ImageView) findViewById(R.id.image_notify_cancel);
        InputHelper.applyFeedback(imageCancel);
        // A single listener serves both views and branches on the view id. A click from any other
        // id would only cancel.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.text_notify_confirm) {
                    if(FreeVipDialog.this.listener != null) FreeVipDialog.this.listener.onPositiveClick(view);
                }
                else if (view.getId() == R.id.image_notify_cancel) {
                    if(FreeVipDialog.this.listener != null) FreeVipDialog.this.listener.onNegativeClick(view);
                }
                // The listener is notified before cancel, so its positive or negative call always
                // comes before callback.onCancel.
                cancel();
            }
        };
        imageCancel.setOnClickListener(listener);
        confirmText.setOnClickListener(listener);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        TextView text = (TextView) findViewById(R.id.text_notify_content);
        // Reads an int under the new-user group and the seniorKey key, defaulting to 0. With no
        // stored value, the text shows 0 days.
        int newUserVip = PrefsHelper.getIntValue(LauncherConfig.getInstance().getContext(), PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.seniorKey, 0);
        // The message tells a new user they can claim the stored number of VIP days for free by
        // logging in.
        text.setText("新用户登录可免费领取" + newUserVip + "天VIP会员~");
    }
}

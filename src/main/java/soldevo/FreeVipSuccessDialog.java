/*
 * Confirms that free VIP days were granted and shows a gift-day count read from preferences. Its
 * one confirm button reports a positive click and then cancels the dialog. The cancel listener
 * forwards every cancel to the callback.
 */
package soldevo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class FreeVipSuccessDialog extends BaseDialog {

    public FreeVipSuccessDialog(@NonNull Context context, BaseDialog.OnButtonClickListener listener, BaseDialog.OnCancelCallback callback) {
        super(context, R.layout.notify_get_free_vip_success);
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView button = (TextView) findViewById(R.id.text_notify_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener is attached only to the confirm text, so this check always holds
                // here.
                if (view.getId() == R.id.text_notify_confirm) {
                    if (listener != null) listener.onPositiveClick(view);
                }
                // Runs on every click. Through the OnCancelListener below, it also triggers
                // callback.onCancel after the positive click.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        TextView text = (TextView) findViewById(R.id.text_notify_content);
        // Reads the giftDaysKey value from the new-user group, defaulting to 0. The text
        // congratulates the user on receiving that many VIP days.
        int get = PrefsHelper.getIntValue(LauncherConfig.getInstance().getContext(), PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.giftDaysKey,0);
        text.setText("恭喜您获得" + get + "天VIP会员~");
    }
}

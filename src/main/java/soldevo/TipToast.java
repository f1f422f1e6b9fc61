/*
 * Centered, single-line tip toast inflated from the toast layout with LENGTH_SHORT as its default
 * duration; callers set the message and, optionally, the duration before showing it.
 */
package soldevo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

public class TipToast extends Toast {

    private TextView tipTextView;

    public TipToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);

        tipTextView = (TextView) view.findViewById(R.id.tv_tip);
    }

    /**
     * The parameter holds the message text even though it shares the field's name;
     * this.tipTextView is the view.
     */
    public void setTipTextView(String tipTextView) {
        this.tipTextView.setText(tipTextView);
    }

    public void setToastTime(int time) {
        this.setDuration(time);
    }
}

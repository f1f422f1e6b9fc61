/*
 * A Toast that shows a custom view centered on screen, whose tip and description lines are set
 * through setters before show is called.
 */
package soldevo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

// 成功弹框
public class AuthSuccessToast extends Toast {

    private TextView tipText;
    private TextView descText;

    /**
     * Inflates the layout with no parent and keeps the two text views so the setters can change
     * them later. The duration starts as LENGTH_SHORT until setDisplayDuration overrides it.
     */
    public AuthSuccessToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.success_toast, null);
        setView(view);
        setDuration(LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        descText = (TextView) view.findViewById(R.id.tv_desc);
    }

    public void setTipText(String tip) {
        tipText.setText(tip);
    }

    public void setDescText(String desc) {
        descText.setText(desc);
    }

    /**
     * Passes the value unchanged to Toast.setDuration, replacing the LENGTH_SHORT set in the
     * constructor.
     */
    public void setDisplayDuration(int duration) {
        setDuration(duration);
    }
}

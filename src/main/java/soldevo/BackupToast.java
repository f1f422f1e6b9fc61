/*
 * Builds a centered, short-duration toast from the backuptoast layout with two text lines and a
 * hidden-by-default spacer. Callers set the text, hide the second line, reveal the spacer and
 * change the duration through the setters, then show it.
 */
package soldevo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

//备份提示Toast
public class BackupToast extends Toast {

    /**
     * The layout must contain all three ids, because every setter below uses these fields
     * directly.
     */
    private TextView completeTextView;
    private TextView anotherTextView;
    private View spaceView;

    public BackupToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.backuptoast, null);
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);

        completeTextView = (TextView) view.findViewById(R.id.complete_tv_tip);
        anotherTextView = (TextView) view.findViewById(R.id.another_tv_tip);
        spaceView = view.findViewById(R.id.v_kongbai);
    }

    //设置文字提示1
    public void setCompleteTextView(String text) {
        completeTextView.setText(text);
    }

    //设置文字提示2
    public void setAnotherTextView(String text) {
        anotherTextView.setText(text);
    }

    //隐藏第二行文字
    public void setAnotherTextViewHidden() {
        // GONE rather than INVISIBLE, so the second line also gives up its space in the layout.
        anotherTextView.setVisibility(View.GONE);
    }

    //展示空白
    public void setSpaceView() {
        // Nothing in this class hides the spacer again, so once shown it stays visible for this
        // toast instance.
        spaceView.setVisibility(View.VISIBLE);
    }

    //设置显示时间
    public void setToastTime(int time) {
        // The value goes straight to Toast.setDuration, normally Toast.LENGTH_SHORT or
        // LENGTH_LONG; the constructor starts with LENGTH_SHORT.
        setDuration(time);
    }
}

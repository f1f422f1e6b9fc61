/*
 * Task that shows a toast on the current activity, with the boolean flag choosing the long or
 * short duration.
 */
package soldevo;

import android.widget.Toast;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public class ToastAction implements ContextHolder.DelayedTask, ContextHolder.ImmediateTask{
    String message;
    int duration;

    public ToastAction (String message, boolean isLong) {
        this.message = message;
        this.duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }
    @Override
    public boolean execute() {
        // Without an activity nothing is shown and false is returned.
        if (ContextHolder.getActivity() ==null ){
            return false;
        }
        Toast.makeText(ContextHolder.getActivity(), message, duration).show();
        return true;
    }
}

/*
 * Turns network result callbacks into short toasts. Each message is taken from a string resource
 * and posted as a ToastAction through ContextHolder.
 */
package soldevo;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public class ErrorToastHandler extends ResultListener {

    @Override
    public void onStatus(int status) {

        // Only status 1026 produces a toast; every other status is ignored.
        switch (status) {
            case 1026: { // phone number login rejected
                // Without a context the string cannot be resolved, so each handler returns without
                // posting.
                if (ContextHolder.getContext() == null) return;
                ContextHolder.postTask(new ToastAction(ContextHolder.getContext().getString(R.string.login_toast_phonenumber_login_wrong), false));
                break;
            }
        }
    }

    @Override
    public void onBadStatus() {
        if (ContextHolder.getContext() == null) return;
        ContextHolder.postTask(new ToastAction(ContextHolder.getContext().getString(R.string.net_fail_server_err), false));
    }

    @Override
    public void onError() {
        if (ContextHolder.getContext() == null) return;
        ContextHolder.postTask(new ToastAction(ContextHolder.getContext().getString(R.string.net_badnetwork), false));
    }

    @Override
    public void onFailed() {
        if (ContextHolder.getContext() == null) return;
        ContextHolder.postTask(new ToastAction(ContextHolder.getContext().getString(R.string.net_fail_server_err_pay), false));
    }
}

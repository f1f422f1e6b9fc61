/*
 * Delayed task that shows an orange-styled notice dialog. One constructor takes ready-made text;
 * the other builds a dated membership notice from the user's VIP start date and colours its middle
 * part. execute shows the dialog only when the time-change receiver reports popups ready and a
 * confirm text exists; otherwise it clears the scheduler's showing flag.
 */
package soldevo;

import android.text.SpannableString;
import android.text.TextUtils;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.util.Date;

public class NotifyOrangeAction implements ContextHolder.DelayedTask{

    private BaseDialog.OnButtonClickListener listener;
    private BaseDialog.OnCancelCallback cancelListener;
    private String title;
    private String content;
    private String confirmText;
    private SpannableString styledContent;

    public NotifyOrangeAction(String title, String content, String confirmText, final BaseDialog.OnButtonClickListener listener, final BaseDialog.OnCancelCallback cancelListener) {
        this.title = title;
        this.content = content;
        // Content from the caller is wrapped without any colour span.
        this.styledContent = content == null ? null : new SpannableString(content);
        this.confirmText = confirmText;
        this.listener = listener;
        this.cancelListener = cancelListener;

    }
    public NotifyOrangeAction(final BaseDialog.OnButtonClickListener listener, final BaseDialog.OnCancelCallback cancelListener){
        this.listener = listener;
        this.cancelListener = cancelListener;
        VipInfo info = UserManager.getInstance().getVipInfo();
        //没有开始日期则不显示弹窗
        if (info == null || info.getStartDate() == null) {
            // Leaving title and confirmText null here makes execute refuse later because the
            // confirm text is empty.
            PopupScheduler.setShowing(false);
            return;
        }
        Date startTime = info.getStartDate();
        Date now = new Date();
        int diff = DateUtils2.dayDifference(now, startTime);
        String tag;
        // A diff from 2 to 7 puts the day count before one suffix, and exactly 1 uses a fixed
        // phrase. A diff of 0 uses another phrase only when the start time is still ahead of now.
        // Any other value shows nothing.
        if (diff > 1 && diff <= 7) {//在一周之内
            tag= Long.toString(diff) +LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_content_old_2);
        }else if(diff==1)
        {
            tag=LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_content_old_5);;
        } else if (startTime.getTime() > now.getTime() && diff == 0) {//同一天且开始时间晚于当前时间
            tag=LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_content_old_4);
        } else {
            PopupScheduler.setShowing(false);
            return;
        }
        title=LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_title_old);
        // The date part is the first ten characters of the formatted start time.
        content=LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_content_old_1)+tag+
                DateUtils2.formatDateTime(startTime).substring(0, 10)+
                LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_content_old_3);
        // The colour range starts at the prefix length and ends before the suffix, covering tag
        // and date; with a 6-character prefix, a 4-character suffix and 30-character content, it
        // runs from 6 to 26.
        styledContent=StringUtil.applyColor(content, LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_content_old_1).length(),
                content.length()-LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_content_old_3).length(), "#7D30D5");
        confirmText=LauncherConfig.getInstance().getContext().getString(R.string.notify_orange_confirm_old);
    }

    @Override
    public boolean execute() {
        // On refusal the showing flag is cleared and false is returned, so no dialog is built.
        if (!TimeChangeReceiver.isPopReady() ||TextUtils.isEmpty(confirmText) ) {
            PopupScheduler.setShowing(false);
            return false;
        }
        // styledContent is coloured by the listener-only constructor; the other constructor wraps
        // the caller's content unstyled.
        BaseDialog baseDialog = new OrangeNotifyDialog(ContextHolder.getActivity(),title, styledContent, confirmText, listener, cancelListener){
            @Override
            public boolean shouldShowCancel() {
                return isClosable();
            }
        };
        baseDialog.show();
        return true;
    }

    public boolean isClosable() {
        return true;
    }
}

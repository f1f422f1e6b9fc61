package soldevo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the due popups (upgrade, new-user gift, VIP renewal, server notices, PRO version) one after
 * another on the foreground activity. A popup task that cannot show clears the showing flag; the
 * next round starts from TimeChangeReceiver or after login.
 */
public class PopupScheduler {

    private static final String PRO_PACKAGE = "com.soldevo.soldevo_private_z_space_pro";
    private static final PopupScheduler INSTANCE = new PopupScheduler();
    private static volatile boolean showing;

    private final LinkedList<ContextHolder.DelayedTask> queue = new LinkedList<>();

    public static PopupScheduler getInstance() {
        return INSTANCE;
    }

    public static PopupScheduler get() {
        return INSTANCE;
    }

    public static void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    /** A notice may pop while now lies inside its start/end time (an absent bound is open). */
    public static boolean canShow(NotifyInfo info) {
        Date now = new Date();
        Date start = TextUtils.isEmpty(info.getStartTime()) ? null : DateUtils2.parseDateTime(info.getStartTime());
        Date end = TextUtils.isEmpty(info.getEndTime()) ? null : DateUtils2.parseDateTime(info.getEndTime());
        return (start == null || !now.before(start)) && (end == null || !now.after(end));
    }

    /** Starts a round: queues every popup that is due and shows the first. */
    public synchronized void showPopup() {
        if (showing) {
            return;
        }
        if (queue.isEmpty()) {
            fillQueue();
        }
        next();
    }

    public void showNextPopup() {
        showPopup();
    }

    /** Drops the queued popups (the user changed). */
    public synchronized void reset() {
        queue.clear();
        showing = false;
    }

    private synchronized void next() {
        final ContextHolder.DelayedTask task = queue.poll();
        if (task == null) {
            showing = false;
            return;
        }
        showing = true;
        PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.StatisticsKeys.statisticsKey,
                PrefKeys.StatisticsKeys.lastPopTimeKey, DateUtils2.formatDateTime(new Date()));
        ContextHolder.postTask(new ContextHolder.DelayedTask() {
            @Override
            public boolean execute() {
                boolean shown = task.execute();
                // A popup that has nothing to show while popups are possible makes way for the next.
                if (!shown && TimeChangeReceiver.isPopReady()) {
                    showing = false;
                    next();
                }
                return shown;
            }
        });
    }

    private final BaseDialog.OnCancelCallback closed = new BaseDialog.OnCancelCallback() {
        @Override
        public void onCancel() {
            showing = false;
            next();
        }
    };

    private static BaseDialog.OnButtonClickListener opening(final Intent intent) {
        return new BaseDialog.OnButtonClickListener() {
            @Override
            public void onPositiveClick(View v) {
                if (intent != null) {
                    try {
                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNegativeClick(View v) {
            }
        };
    }

    private static Intent screen(Context context, String name) {
        return new Intent().setClassName(context, context.getPackageName() + name);
    }

    private void fillQueue() {
        final Context context = LauncherConfig.getInstance().getContext();

        int upgradeType = PrefsHelper.getIntValue(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.type, 0);
        String url = PrefsHelper.getStringValue(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null);
        String md5 = PrefsHelper.getStringValue(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.md5, null);
        String content = PrefsHelper.getStringValue(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.content, null);
        if (upgradeType != 0 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(content)) {
            // UpgradeDialog takes the download url, its md5 and the change list.
            queue.add(new ShowEditDialogAction(upgradeType, url, md5, content, closed, opening(null)));
        }

        if (UserManager.get().getUser() == null
                && (PrefsHelper.getIntValue(context, PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.seniorKey, 0) > 0
                || PrefsHelper.getBooleanValue(context, PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.giftVipKey, false)
                && PrefsHelper.getIntValue(context, PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.giftDaysKey, 0) != 0)) {
            final BaseDialog.OnButtonClickListener toLogin = opening(screen(context, ".usercenter.loginAndUserCenter.activity.LoginActivity"));
            queue.add(new ContextHolder.DelayedTask() {
                @Override
                public boolean execute() {
                    if (ContextHolder.getActivity() == null) {
                        setShowing(false);
                        return false;
                    }
                    new FreeVipDialog(ContextHolder.getActivity(), toLogin, closed).show();
                    return true;
                }
            });
        }

        if (PrefsHelper.getBooleanValue(context, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.needRenewalKey, false)) {
            queue.add(new NotifyOrangeAction(opening(screen(context, ".usercenter.loginAndUserCenter.activity.VipCenterActivity")), closed));
        }

        ListDataSource cache = CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY);
        List<NotifyInfo> notices = cache == null ? null : cache.fetchItems();
        if (notices != null) {
            String popIds = PrefsHelper.getStringValue(context, PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, "");
            for (final NotifyInfo info : notices) {
                if (!("," + popIds).contains("," + info.getNotifyId() + ",") || !canShow(info)) {
                    continue;
                }
                boolean textOnly = info.getType() == 1;
                if (!textOnly && (info.getPicPath() == null || !new File(info.getPicPath()).exists())) {
                    continue;
                }
                Intent link = TextUtils.isEmpty(info.getUrl()) ? null
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The dialogs take the body as the last text; an image notice gives its picture file before it.
                final ContextHolder.DelayedTask show = new TypedNotifyAction(
                        textOnly ? PlainTextDialog.Type.TYPE_TEXTONLY : PlainTextDialog.Type.TYPE_IMAGEONLY,
                        opening(link), closed, info.getTitle(), textOnly ? null : info.getPicPath(), info.getText());
                queue.add(new ContextHolder.DelayedTask() {
                    @Override
                    public boolean execute() {
                        boolean shown = show.execute();
                        if (shown && CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY) instanceof NotifyCache) {
                            // A notice pops once: its id leaves the pop list.
                            ((NotifyCache) CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY)).removeId(info);
                        }
                        return shown;
                    }
                });
            }
        }

        boolean proInstalled = true;
        try {
            context.getPackageManager().getPackageInfo(PRO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            proInstalled = false;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long old = Analytics.get().getLong("new_version_notify", "oldTime", -1L);
        boolean notifiedToday = old != -1L && day.format(new Date(old)).equals(day.format(new Date()));
        boolean optedOut = AppFlagManager.get().getPopupFlag() == 0;
        if (!proInstalled && !notifiedToday && !optedOut) {
            final ContextHolder.DelayedTask show = new AlternateDialogOpenAction(closed,
                    opening(screen(context, ".toolkit.backup.NewVersionExperience")));
            queue.add(new ContextHolder.DelayedTask() {
                @Override
                public boolean execute() {
                    boolean shown = show.execute();
                    if (shown) {
                        context.getSharedPreferences("new_version_notify", Context.MODE_MULTI_PROCESS).edit()
                                .putLong("oldTime", System.currentTimeMillis()).commit();
                    }
                    return shown;
                }
            });
        }
    }
}

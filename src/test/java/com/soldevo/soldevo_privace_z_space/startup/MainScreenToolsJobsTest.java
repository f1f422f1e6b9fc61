package com.soldevo.soldevo_privace_z_space.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.view.notifyactivity.NotifyDialogActivity;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.SettingActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.version.SettingVersionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import soldevo.AppGridFragment;
import soldevo.CacheManager;
import soldevo.NotifyInfo;
import soldevo.PopupScheduler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;

/**
 * The main screen's speed-up icon, the notice popup screen a time tick opens, and the version
 * download, as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenToolsJobsTest extends WithBackendStandIn {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PopupScheduler.get().reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots of the first call, and each test has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void speedUpIconRunsTheOptimizeAnimationAndShowsTheResultAfterFiveSeconds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.allApps != null && AppGridFragment.adapter != null);

        main.findViewById(R.id.title_home).findViewById(R.id.image_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.scan_layout1).getVisibility());

        // the clean itself is quick; its result waits until five seconds after the tap
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, dialog.findViewById(R.id.scan_layout2).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, dialog.findViewById(R.id.scan_layout1).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.scan_layout2).getVisibility());
        assertEquals("关闭进程0个", text(dialog, R.id.scan_result1));
        assertEquals("清理内存0M", text(dialog, R.id.scan_result2));

        dialog.findViewById(R.id.scan_result_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTimeTickOpensTheNoticeScreenWhichShowsTheNoticeOnceAndCloses() {
        NotifyInfo notice = new NotifyInfo();
        notice.setNotifyId(7);
        notice.setType(1);
        notice.setTitle("维护通知");
        notice.setText("今晚服务器维护一小时。");
        notice.setStartTime("2020-01-01 00:00:00");
        notice.setEndTime("2099-12-31 23:59:59");
        CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).saveItems(Collections.singletonList(notice));
        // the PRO offer was already shown today
        app.getSharedPreferences("new_version_notify", Context.MODE_PRIVATE).edit()
                .putLong("oldTime", System.currentTimeMillis()).commit();

        // the user left a screen of the app: no activity of it is in front
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.pause().stop();

        new TimeChangeReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyDialogActivity.class.getName(), started.getComponent().getClassName());

        NotifyDialogActivity screen = Robolectric.buildActivity(NotifyDialogActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("维护通知", text(dialog, R.id.text_notify_plain_title));
        assertEquals("今晚服务器维护一小时。", text(dialog, R.id.text_notify_content));

        dialog.findViewById(R.id.text_notify_known).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        long now = SystemClock.uptimeMillis();
        screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(screen.isFinishing());

        // a notice pops once, and no new round starts within six hours of the last popup
        assertEquals("", PrefsHelper.getStringValue(app, PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, null));
        new TimeChangeReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateDownloadsWithProgressFromTheBackendAndHandsTheApkToTheInstaller() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.entry_setting_version).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SettingVersionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SettingVersionActivity version = Robolectric.buildActivity(SettingVersionActivity.class).setup().get();
        version.findViewById(R.id.text_setting_setting_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ProgressBar progress = dialog.findViewById(R.id.progress_upgrade_rate);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(100, progress.getProgress());
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = FileStorage.getOtherDir().listFiles()[0];
        assertEquals(22, apk.length());
    }

    @Test
    public void aKnownUpdatePopsUpOnATimeTickAndItsConfirmDownloadsAndInstalls() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("new_version_notify", Context.MODE_PRIVATE).edit()
                .putLong("oldTime", System.currentTimeMillis()).commit();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.entry_setting_version).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
        settings.pause().stop();

        new TimeChangeReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        Robolectric.buildActivity(NotifyDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.text_notify_content).contains("2. 提升稳定性"));

        dialog.findViewById(R.id.text_notify_confirm).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_upgrade_rocket).getVisibility());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_upgrade_rate)).getProgress());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void anInvalidDownloadAddressStartsNoDownload() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsHelper.putValue(app, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, "www.example/zspace.apk");
        PrefsHelper.putValue(app, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.md5, "76cdb2bad9582d23c1f6f4d868218d6c");
        PrefsHelper.putValue(app, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.versionName, "V1.0.19");
        PrefsHelper.putValue(app, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.content, "修复已知问题");

        SettingVersionActivity version = Robolectric.buildActivity(SettingVersionActivity.class).setup().get();
        version.findViewById(R.id.text_setting_setting_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(version.getString(R.string.notify_upgrade_toast_bad_url), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        File[] files = FileStorage.getOtherDir().listFiles();
        assertEquals(0, files == null ? 0 : files.length);
    }
}

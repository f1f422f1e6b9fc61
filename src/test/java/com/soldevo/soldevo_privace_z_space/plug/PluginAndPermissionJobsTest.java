package com.soldevo.soldevo_privace_z_space.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.loading.PrivateLoading;
import com.soldevo.soldevo_privace_z_space.permission.PermissionCheckActivity;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.function.BooleanSupplier;

import soldevo.AccountInfo;
import soldevo.AppGridFragment;
import soldevo.DatabaseHelper;
import soldevo.DateUtils2;
import soldevo.FileHasher;
import soldevo.FileUtils;
import soldevo.NetworkConfig;
import soldevo.PackageManagerClient;
import soldevo.PluginTableDao;
import soldevo.PrefKeys;
import soldevo.ProfileHolder;
import soldevo.PrefsHelper;
import soldevo.UserManager;
import soldevo.VipInfo;
import soldevo.engine.VirtualEngine;

/**
 * The 64-bit compatibility plugin download (update check, download from
 * the backend stand-in, md5 check, install hand-off) and the permission settings screen; the
 * private contacts plugin, downloaded, installed and opened in the space.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginAndPermissionJobsTest extends WithBackendStandIn {
    private static final String ARM64 = "com.soldevo.soldevo_privace_z_space.arm64";
    private static final String CONTACTS = "com.soldevo.contacts";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh process: no open database, no profile held in memory.
        for (Object[] held : new Object[][]{{DatabaseHelper.class, null, "instance"}, {ProfileHolder.class, ProfileHolder.getInstance(), "profile"}}) {
            Field field = ((Class<?>) held[0]).getDeclaredField((String) held[2]);
            field.setAccessible(true);
            field.set(held[1], null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arm64 plugin installed on the phone at the given version, and known to the space. */
    private void installPlugin(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = ARM64;
        info.versionCode = versionCode;
        info.versionName = "" + versionCode;
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = ARM64;
        ai.sourceDir = ai.publicSourceDir = new File(app.getCacheDir(), "arm64.apk").getPath();
        info.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(info);
        VirtualEngine.get().install(ai.sourceDir, 0, 1);
    }

    private static void storeRecord(String url, int version, String md5) {
        AccountInfo info = new AccountInfo();
        info.setUsername(ARM64);
        info.setAvatarUrl(url);
        info.setAge(version);
        info.setSignature(md5);
        PluginTableDao.insert(info);
    }

    @Test
    public void theDownloadButtonFetchesThePluginChecksItsMd5AndHandsItToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(DownLoadPlugActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.bt_download);
        assertEquals("下载64位兼容插件", button.getText().toString());

        button.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        // the backend's offer is kept, and the file it serves is the one handed to the installer
        AccountInfo record = PluginTableDao.queryByPackage(ARM64);
        assertEquals(2, record.getVersionCode());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.soldevo.soldevo_privace_z_space.fileprovider", install.getData().getAuthority());
        assertEquals(backend.getUrl() + "/pages/arm64.apk", record.getDownloadUrl());
        File apk = FileUtils.getDownloadFile(FileHasher.hash(record.getDownloadUrl()) + ".apk");
        assertEquals("arm64 plugin", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void aFileWhoseMd5DiffersIsNotInstalled() throws Exception {
        storeRecord(backend.getUrl() + "/pages/arm64.apk", 2, "0123456789abcdef0123456789abcdef");
        Activity activity = Robolectric.buildActivity(DownLoadPlugActivity.class).setup().get();
        activity.findViewById(R.id.bt_download).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.start_plugin_error_2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anInstalledPluginAtTheOfferedVersionIsReportedUpToDate() throws Exception {
        installPlugin(2);
        Activity activity = Robolectric.buildActivity(DownLoadPlugActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.bt_download);
        assertEquals("更新64位兼容插件", button.getText().toString());
        button.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.start_plugin_success), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withTheBackendUnreachableNoPluginIsOffered() throws Exception {
        NetworkConfig.ApiSettings.host = "http://127.0.0.1:1";
        try {
            Activity activity = Robolectric.buildActivity(DownLoadPlugActivity.class).setup().get();
            activity.findViewById(R.id.bt_download).performClick();
            // the request's own network-error toast may come before or after the screen's answer
            waitFor(() -> ShadowToast.showedToast(app.getString(R.string.start_plugin_error_V64_2)));
        } finally {
            NetworkConfig.ApiSettings.host = backend.getUrl();
        }
        assertNull(PluginTableDao.queryByPackage(ARM64));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A VIP user, set by the test alone (the backend stand-in answers unpaid), checked within the hour. */
    private void loginVip() {
        VipInfo user = new VipInfo();
        user.setTitle("u1");
        user.setLabel("token-1");
        user.setRemark("13800000000");
        user.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
        user.setStartDate(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        UserManager.getInstance().saveUserInfo(user);
        String now = DateUtils2.formatDateTime(new Date());
        PrefsHelper.putValue(app, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.everyHourValidateKey, now);
        PrefsHelper.putValue(app, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.validateDateKey, now);
        PrefsHelper.putValue(app, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.customerDateKey, now);
        PrefsHelper.putValue(app, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.proCheckKey, now);
    }

    @Test
    public void thePrivateContactsTileDownloadsTheContactsPluginInstallsItInTheSpaceAndOpensItThere() throws Exception {
        loginVip();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.allApps != null && AppGridFragment.adapter != null);
        main.findViewById(R.id.ll_toolkit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.privatecontact).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        // the file that passed the md5 check is in the space, and its launcher activity opens there
        assertEquals(1, PackageManagerClient.getInstance().getPackageInfo(CONTACTS, 0, 0).versionCode);
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        Robolectric.buildActivity(PrivateLoading.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(CONTACTS + ".MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(VirtualEngine.get().isRunning(CONTACTS));
    }

    private static Button rowButton(Activity activity, int row) {
        return activity.findViewById(row).findViewById(R.id.btn_check_permission);
    }

    @Test
    public void thePermissionRowsShowTheirStateAndOpenTheirSettings() throws Exception {
        loginVip();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.allApps != null && AppGridFragment.adapter != null);
        main.findViewById(R.id.ll_usercenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(1100);
        main.findViewById(R.id.mine_permission).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), started.getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class, started).setup();
        PermissionCheckActivity activity = controller.get();
        assertEquals("已开启", rowButton(activity, R.id.permission_notfication).getText().toString());
        Button overlay = rowButton(activity, R.id.permission_suspension_window);
        assertEquals("去开启", overlay.getText().toString());
        overlay.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // back from the settings screen with the states swapped: the rows follow on resume
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals("已开启", rowButton(activity, R.id.permission_suspension_window).getText().toString());
        Button notification = rowButton(activity, R.id.permission_notfication);
        assertEquals("去开启", notification.getText().toString());
        notification.performClick();
        settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        Button shortcut = rowButton(activity, R.id.permission_shortcut);
        assertEquals("查看", shortcut.getText().toString());
        shortcut.performClick();
        settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void theTabBarShowsOnlyWithTheArm64PluginAndItsTabTargetsThePlugin() throws Exception {
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        PermissionCheckActivity activity = controller.get();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_plug).getVisibility());

        installPlugin(1);
        ShadowSettings.setCanDrawOverlays(false);
        controller.pause().resume();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_plug).getVisibility());
        activity.findViewById(R.id.tv_64).performClick();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.permission_shortcut).getVisibility());
        rowButton(activity, R.id.permission_suspension_window).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + ARM64, settings.getDataString());
    }
}

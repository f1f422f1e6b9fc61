package com.soldevo.soldevo_privace_z_space.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.activity.AppListUnInstallActivity;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.backup.NewVersionExperience;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import soldevo.AppGridFragment;
import soldevo.ClientPackageManager;
import soldevo.DateUtils2;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ImportAppAdapter;
import soldevo.PluginInstaller;
import soldevo.UserManager;
import soldevo.VipInfo;

/**
 * The import jobs from the main screen: the import list puts apps into the space, on the grid
 * and in avatar_info; an app already there or a 64-bit one gets the code's own answer; the
 * receivers follow the phone's and the space's package broadcasts; the PRO package screen
 * downloads the PRO package and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportJobsTest extends WithBackendStandIn {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        loginVip(app);
    }

    /**
     * A VIP user, set by the test alone (the backend stand-in answers unpaid): it counts as checked
     * within the hour, so the screens don't ask the backend again.
     */
    static void loginVip(Application app) {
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

    /** Installs a launcher app on the phone whose APK holds a native library of the given ABI. */
    static void phoneApp(Application app, String pkg, String label, String abi) throws IOException {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1});
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("lib/" + abi + "/libmain.so"));
            zip.write(new byte[]{1});
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.versionName = "1.0";
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.sourceDir = apk.getPath();
        ai.publicSourceDir = apk.getPath();
        ai.nonLocalizedLabel = label;
        info.applicationInfo = ai;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper and the app's handler threads until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.allApps != null && AppGridFragment.adapter != null);
        return main;
    }

    static AppListUnInstallActivity openImportList(int rows) {
        AppListUnInstallActivity list = Robolectric.buildActivity(AppListUnInstallActivity.class).setup().get();
        View loading = list.findViewById(R.id.ll_loading);
        waitFor(() -> loading.getVisibility() == View.GONE && list.getAdapter().getCount() == rows);
        return list;
    }

    static void tapImport(AppListUnInstallActivity list, String pkg) {
        ImportAppAdapter adapter = list.getAdapter();
        ListView listView = list.findViewById(R.id.lv_app_list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (pkg.equals(((soldevo.AppInfo2) adapter.getItem(i)).getPackageName())) {
                adapter.getView(i, null, listView).findViewById(R.id.item_app_avatar).performClick();
                return;
            }
        }
        throw new AssertionError(pkg + " is not in the import list");
    }

    @Test
    public void importingTwoAppsPutsBothOnTheGridAndInAvatarInfo() throws Exception {
        phoneApp(app, "com.example.notes", "便签", "armeabi-v7a");
        phoneApp(app, "com.example.maps", "Maps", "armeabi-v7a");
        openMain();
        AppListUnInstallActivity list = openImportList(2);

        tapImport(list, "com.example.notes");
        waitFor(() -> ClientPackageManager.getInstance().getByPackage("com.example.notes") != null);
        tapImport(list, "com.example.maps");
        waitFor(() -> ClientPackageManager.getInstance().getByPackage("com.example.maps") != null);

        assertEquals("便签", ClientPackageManager.getInstance().getByPackage("com.example.notes").getAppName());
        // the two clones and the trailing "more" tile
        assertEquals(3, AppGridFragment.adapter.getItemCount());
        // imported apps leave the import list
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theImportListIsSortedByPinyinWithOtherNamesLast() throws Exception {
        phoneApp(app, "com.example.notes", "便签", "armeabi-v7a");
        phoneApp(app, "com.example.one", "1Note", "armeabi-v7a");
        phoneApp(app, "com.example.maps", "Maps", "armeabi-v7a");
        phoneApp(app, "com.example.alarm", "闹钟", "armeabi-v7a");
        openMain();
        ImportAppAdapter adapter = openImportList(4).getAdapter();
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = ((soldevo.AppInfo2) adapter.getItem(i)).getAppName();
        }
        // bian-qian, maps, nao-zhong, then the name that starts with no letter
        assertEquals("[便签, Maps, 闹钟, 1Note]", java.util.Arrays.toString(names));
    }

    @Test
    public void anAppAlreadyInTheSpaceOrA64BitOneIsNotImported() throws Exception {
        phoneApp(app, "com.example.notes", "便签", "armeabi-v7a");
        phoneApp(app, "com.example.game", "Game", "arm64-v8a");
        openMain();
        AppListUnInstallActivity list = openImportList(2);

        tapImport(list, "com.example.game");
        assertEquals("暂不支持64位应用，请安装新版Z分身后重试。", ShadowToast.getTextOfLatestToast());
        assertEquals(NewVersionExperience.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PluginInstaller.getInstance() != null
                && PluginInstaller.getInstance().isHidden("com.example.game"));

        tapImport(list, "com.example.notes");
        waitFor(() -> ClientPackageManager.getInstance().getByPackage("com.example.notes") != null);
        int records = ClientPackageManager.getInstance().getAll().size();
        // the row is back in the list (as after a refresh) while the app is in the space
        list.getAdapter().addApp(ClientPackageManager.getInstance().getByPackage("com.example.notes"));
        tapImport(list, "com.example.notes");
        assertFalse(list.getAdapter().isImporting());
        assertEquals(records, ClientPackageManager.getInstance().getAll().size());
    }

    @Test
    public void theProPackageScreenDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewVersionExperience screen = Robolectric.buildActivity(NewVersionExperience.class).setup().get();
        screen.findViewById(R.id.install_new).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String url = PrefsHelper.getStringValue(app, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proUrl, null);
        File apk = FileStorage.getOtherFile(Md5Digest.md5(url) + ".apk");
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        // the file handed over is the PRO package that the backend offers
        assertEquals("com.soldevo.soldevo_private_z_space_pro",
                app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
    }

    @Test
    public void theReceiversFollowThePhonesAndTheSpacesPackageBroadcasts() throws Exception {
        phoneApp(app, "com.example.notes", "便签", "armeabi-v7a");
        openMain();
        assertEquals(1, MainActivity.allApps.size());

        // a new phone app joins the import list
        phoneApp(app, "com.example.maps", "Maps", "armeabi-v7a");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        waitFor(() -> MainActivity.allApps.size() == 2);

        // a phone app that goes leaves it
        shadowOf(app.getPackageManager()).removePackage("com.example.maps");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        waitFor(() -> MainActivity.allApps.size() == 1);

        // the space announces an import: record and grid tile follow
        AppListUnInstallActivity list = openImportList(1);
        tapImport(list, "com.example.notes");
        waitFor(() -> AppGridFragment.adapter.getItemCount() == 2);
        assertNotNull(ClientPackageManager.getInstance().getByPackage("com.example.notes"));
    }
}

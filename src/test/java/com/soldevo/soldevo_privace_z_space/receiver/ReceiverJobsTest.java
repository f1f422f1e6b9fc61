package com.soldevo.soldevo_privace_z_space.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.loading.PrivateLoading;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.startup.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import soldevo.Analytics;
import soldevo.AppContext;
import soldevo.AppGridFragment;
import soldevo.ClientPackageManager;
import soldevo.MainHandler;
import soldevo.PackageCache;
import soldevo.ProtectionClient;
import soldevo.ShortcutHelper;
import soldevo.UserManager;
import soldevo.VipInfo;
import soldevo.VirtualPaths;
import soldevo.engine.VirtualEngine;

/**
 * The receivers that keep the clones in step with the phone, the data
 * broadcasts, the keep-alive receiver and flip-to-disguise, all as the started app registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest extends WithBackendStandIn {
    private static final Uri TIME = Uri.parse("content://NotificationContentProvider/timekey");
    private static final Uri PACKAGE = Uri.parse("content://NotificationContentProvider/packagekey");
    private static final String PKG = "com.example.chat";
    private static final String MEMO = "com.soldevo.memorandum";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().clearUser();
    }

    private void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MainHandler.get().getLooper()).idle();
        }
    }

    private static void becomeVip() {
        Calendar until = Calendar.getInstance();
        until.add(Calendar.YEAR, 1);
        VipInfo user = new VipInfo();
        user.setVipId(7);
        user.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
        user.setStartDate(until.getTime());
        UserManager.getInstance().saveUserInfo(user);
    }

    /** Installs (or updates) the package on the phone itself, with an APK file of its own. */
    private String installOnPhone(String pkg, int versionCode, String versionName) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk.getPath();
    }

    /** Installs the app whose APK the build packs from src/test/apps/<name>, as the phone has it. */
    private void installBuiltOnPhone(String name) {
        String apk = new File(System.getProperty("test.apks"), name + ".apk").getPath();
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk, 0);
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.publicSourceDir = apk;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Imports the phone's app into the space as the import list does (type 2 for a VIP, else 1). */
    private void cloneIntoSpace(String pkg) throws Exception {
        installOnPhone(pkg, 3, "3.0");
        importIntoSpace(pkg);
    }

    private void importIntoSpace(String pkg) {
        assertTrue(AppUtils.openPackageApk(app, pkg).success);
        ClientPackageManager.getInstance().add(AppUtils.findInstalledApp(pkg));
    }

    /** The engine runs the clone (from its launcher activity). */
    private void run(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        assertTrue(VirtualEngine.get().launch(pkg, null));
        assertTrue(AppContext.get().isAppRunning(pkg, 0));
    }

    /** A package broadcast as the system sends it. */
    private void sendPackageBroadcast(String action, String pkg, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_UID, 10123);
        if (replacing) {
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        app.sendBroadcast(intent);
        settle();
    }

    private void removeFromPhone(String pkg) {
        shadowOf(app.getPackageManager()).removePackage(pkg);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg, false);
    }

    private void updateOnPhone(String pkg, int versionCode, String versionName) throws Exception {
        installOnPhone(pkg, versionCode, versionName);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg, true);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg, true);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REPLACED, pkg, true);
    }

    @Test
    public void phoneUpdateRefreshesTheCloneInTheSpace() throws Exception {
        cloneIntoSpace(PKG);
        updateOnPhone(PKG, 4, "4.0");
        assertEquals(4, PackageCache.get(PKG).versionCode);
        assertTrue(AppContext.get().isAppInstalled(PKG));
    }

    @Test
    public void sameVersionCodeRefreshesOnlyWhenTheVersionNameChanged() throws Exception {
        cloneIntoSpace(PKG);
        updateOnPhone(PKG, 3, "3.0");
        assertEquals("3.0", PackageCache.get(PKG).versionName);
        updateOnPhone(PKG, 3, "3.0.1");
        assertEquals("3.0.1", PackageCache.get(PKG).versionName);
        // an older version on the phone leaves the clone as it is
        updateOnPhone(PKG, 2, "2.0");
        assertEquals(3, PackageCache.get(PKG).versionCode);
    }

    @Test
    public void anUpdateWithoutAVersionNameRefreshesACloneWhoseRecordIsGone() throws Exception {
        // the engine has the clone, but its record (avatar_info) is gone
        installOnPhone(PKG, 3, "3.0");
        assertTrue(AppUtils.openPackageApk(app, PKG).success);
        ClientPackageManager.getInstance().removeApp(PKG);
        // the phone's new build keeps the version code and declares no version name
        updateOnPhone(PKG, 3, null);
        assertNotEquals("3.0", PackageCache.get(PKG).versionName);
        assertTrue(AppContext.get().isAppInstalled(PKG));
        assertNull(ClientPackageManager.getInstance().getByPackage(PKG));
    }

    @Test
    public void phoneRemovalKeepsAVipsOwnCopyAndRemovesTheRest() throws Exception {
        // imported before the user became VIP: runs the phone's APK
        cloneIntoSpace("com.example.maps");
        ShortcutHelper.createShortcut(app, "com.example.maps", AppUtils.getStoredApp("com.example.maps"), LoadingActivity.class, false);
        becomeVip();
        installBuiltOnPhone("chat");
        importIntoSpace(PKG);
        settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(3, AppGridFragment.adapter.getItemCount());
        assertTrue(new File(VirtualPaths.getAppDir(PKG), "base.apk").isFile());
        // the own copy is installed again from base.apk; the clone keeps its name and opens in the space
        removeFromPhone(PKG);
        assertTrue(AppContext.get().isAppInstalled(PKG));
        RecyclerView grid = main.findViewById(R.id.rv_content);
        RecyclerView.ViewHolder tile = AppGridFragment.adapter.createViewHolder(grid, AppGridFragment.adapter.getItemViewType(1));
        AppGridFragment.adapter.bindViewHolder(tile, 1);
        assertEquals("聊天", ((TextView) tile.itemView.findViewById(R.id.tv_cloneAppName)).getText().toString());
        Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("client_pkg_name", PKG)).setup();
        Robolectric.buildActivity(PrivateLoading.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(PKG + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a clone that runs the phone's APK goes with it, VIP or not: off the grid, out of the
        // database, its shortcut dropped
        removeFromPhone("com.example.maps");
        assertFalse(AppContext.get().isAppInstalled("com.example.maps"));
        assertEquals(2, AppGridFragment.adapter.getItemCount());
        assertNull(ClientPackageManager.getInstance().getByPackage("com.example.maps"));
        // a pinned shortcut can only be disabled; the stand-in launcher keeps those apart
        Field disabled = ShadowShortcutManager.class.getDeclaredField("disabledPinnedShortcuts");
        disabled.setAccessible(true);
        assertTrue(((Map<?, ?>) disabled.get(null)).containsKey("com.example.maps"));
    }

    @Test
    public void phoneRemovalRemovesTheOwnCopyCloneOfANonVipUser() throws Exception {
        becomeVip();
        cloneIntoSpace(PKG);
        UserManager.getInstance().clearUser();
        run(PKG);
        removeFromPhone(PKG);
        assertFalse(AppContext.get().isAppInstalled(PKG));
        assertFalse(AppContext.get().isAppRunning(PKG, 0));
        assertNull(PackageCache.get(PKG));
    }

    @Test
    public void updateInProgressRemovalKeepsTheClone() throws Exception {
        cloneIntoSpace(PKG);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, PKG, true);
        assertTrue(AppContext.get().isAppInstalled(PKG));
    }

    private int rows(Uri uri, String pkg) {
        Cursor c = app.getContentResolver().query(uri, null, "pkg_name = ?", new String[]{pkg}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void keepData(String pkg) {
        ContentValues message = new ContentValues();
        message.put("pkg_name", pkg);
        message.put("name", "n");
        message.put("content", "hello");
        message.put("time", String.valueOf(System.currentTimeMillis()));
        message.put("star", 0);
        app.getContentResolver().insert(TIME, message);
        ContentValues count = new ContentValues();
        count.put("pkg_name", pkg);
        count.put("new_add", 1);
        app.getContentResolver().insert(PACKAGE, count);
        Analytics.get().putBoolean("saveData", pkg, true);
    }

    @Test
    public void dataClearBroadcastClearsTheAppsSavedData() {
        keepData(PKG);
        keepData("com.example.maps");
        app.sendBroadcast(new Intent("com.data.clear").putExtra("pkg_name", PKG));
        settle();
        assertEquals(0, rows(TIME, PKG));
        assertEquals(0, rows(PACKAGE, PKG));
        assertFalse(Analytics.get().getBoolean("saveData", PKG, true));
        // other apps keep theirs
        assertEquals(1, rows(TIME, "com.example.maps"));
        assertTrue(Analytics.get().getBoolean("saveData", "com.example.maps", false));
    }

    @Test
    public void dataClearBroadcastLeavesExcludedPackagesAlone() {
        keepData("com.soldevo.contacts");
        app.sendBroadcast(new Intent("com.data.clear").putExtra("pkg_name", "com.soldevo.contacts"));
        settle();
        assertEquals(1, rows(TIME, "com.soldevo.contacts"));
        assertTrue(Analytics.get().getBoolean("saveData", "com.soldevo.contacts", false));
    }

    @Test
    public void stopRunBroadcastStopsTheAppAndOpensTheMainScreen() throws Exception {
        cloneIntoSpace(PKG);
        run(PKG);
        app.sendBroadcast(new Intent("com.data.stoprun").putExtra("pkg_name", PKG));
        settle();
        assertFalse(AppContext.get().isAppRunning(PKG, 0));
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !MainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("由于系统注册广播数量限制，应用运行失败。请手动杀掉Z分身进程后，再次尝试运行应用。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepLivingReceiverIsDeclaredForBootAndUnlock() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT}) {
            Intent intent = new Intent(action).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            assertEquals(1, found.size());
            assertEquals(KeepLivingReceiver.class.getName(), found.get(0).activityInfo.name);
            app.sendBroadcast(intent);
            settle();
        }
    }

    private Sensor accelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    private void tilt(Sensor sensor, float z) {
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0f, 0f, z}).setTimestamp(System.nanoTime()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A VIP with the memo disguise and its flip switch on starts the app. */
    private Sensor startWithFlipOn() {
        Sensor sensor = accelerometer();
        becomeVip();
        ProtectionClient.getInstance().setDisguiseOn(true);
        ProtectionClient.getInstance().setFlipToDisguise(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        shadowOf(app).clearStartedServices();
        return sensor;
    }

    @Test
    public void flippingThePhoneFaceDownStartsTheMemoDisguise() throws Exception {
        becomeVip();
        cloneIntoSpace(MEMO);
        Sensor sensor = startWithFlipOn();
        tilt(sensor, 9.8f);
        tilt(sensor, -9.8f);
        assertEquals("com.soldevo.virtual.server.xphone.floatbutton.TopWindowService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent avatar = shadowOf(app).getNextStartedService();
        assertEquals("com.soldevo.businesslib.avatar.AvatarService", avatar.getComponent().getClassName());
        assertEquals("com.soldevo.avatar.service", avatar.getAction());
        assertEquals("intent.soldevo.avatar.on", avatar.getStringExtra("action"));
    }

    @Test
    public void onlyAFaceUpThenFaceDownTurnCountsAndAMissingMemoIsToldToTheUser() throws Exception {
        Sensor sensor = startWithFlipOn();
        int shown = ShadowToast.shownToastCount();
        tilt(sensor, 9.8f);
        tilt(sensor, -9.8f);
        assertEquals("应用未安装，需要手动启动一次变身备忘录~~~", ShadowToast.getTextOfLatestToast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());

        // lying face down again, or a small tilt, is no new turn
        tilt(sensor, -9.8f);
        tilt(sensor, 4.9f);
        tilt(sensor, -9.8f);
        assertEquals(shown + 1, ShadowToast.shownToastCount());

        tilt(sensor, 5f);
        tilt(sensor, -4.9f);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedService());
    }
}

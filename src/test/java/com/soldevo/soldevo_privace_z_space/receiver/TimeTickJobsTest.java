package com.soldevo.soldevo_privace_z_space.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.view.notifyactivity.NotifyDialogActivity;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity.MockManagerActivity;
import com.soldevo.virtual.db.contentprovider.InfoContentProvider;
import com.soldevo.virtual.db.contentprovider.XProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import soldevo.AppGridFragment;
import soldevo.CacheManager;
import soldevo.ChannelInfo;
import soldevo.DateUtils2;
import soldevo.FreeVipDialog;
import soldevo.MainHandler;
import soldevo.NewVersionNewDialog;
import soldevo.NotifyInfo;
import soldevo.OrangeNotifyDialog;
import soldevo.PopupScheduler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.SettingsHolder;
import soldevo.ToolkitFragment;
import soldevo.UserManager;
import soldevo.VipInfo;

/**
 * The minute tick that the Application registers (notice and config sync, the popups it
 * decides), the providers the engine side reads, and the virtual location entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTickJobsTest extends WithBackendStandIn {
    private static final long HOUR = 3600 * 1000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PopupScheduler.get().reset();
    }

    /** What the system sends every minute, to the receiver the Application registered. */
    private void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void putTime(String key, long ago) {
        PrefsHelper.putValue(app, PrefKeys.StatisticsKeys.statisticsKey, key, DateUtils2.formatDateTime(new Date(System.currentTimeMillis() - ago)));
    }

    /** Waits until the work already posted to the background handler has run. */
    private static void drainBackground() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        MainHandler.get().post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private void installPro() {
        PackageInfo pro = new PackageInfo();
        pro.packageName = "com.soldevo.soldevo_private_z_space_pro";
        pro.applicationInfo = new ApplicationInfo();
        pro.applicationInfo.packageName = pro.packageName;
        shadowOf(app.getPackageManager()).installPackage(pro);
    }

    private static VipInfo user(VipInfo.VipLevel level, long endIn) {
        VipInfo user = new VipInfo();
        user.setTitle("u1");
        user.setLabel("token-1");
        user.setLevel(level);
        user.setStartDate(new Date(System.currentTimeMillis() + endIn));
        UserManager.getInstance().saveUserInfo(user);
        // the user was checked with the server just now, so no screen refreshes it
        String now = DateUtils2.formatDateTime(new Date());
        PrefsHelper.putValue(RuntimeEnvironment.getApplication(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.everyHourValidateKey, now);
        PrefsHelper.putValue(RuntimeEnvironment.getApplication(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.validateDateKey, now);
        return user;
    }

    /** A screen of the app in front, as the popups need it. */
    private ActivityController<MockManagerActivity> screenInFront() {
        return Robolectric.buildActivity(MockManagerActivity.class).setup();
    }

    @Test
    public void aTickAnHourAfterTheLastUploadSyncsNoticesAndConfigFromTheServer() throws Exception {
        CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).setData(null);
        SettingsHolder.getInstance().setSettings(new ChannelInfo());

        // within the hour nothing is fetched
        putTime(PrefKeys.StatisticsKeys.lastPushTimeKey, 30 * 60 * 1000L);
        tick();
        drainBackground();
        List<NotifyInfo> notices = CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).fetchItems();
        assertTrue(notices == null || notices.isEmpty());
        assertEquals(0, SettingsHolder.getInstance().getSettings().getChannelId());

        putTime(PrefKeys.StatisticsKeys.lastPushTimeKey, 2 * HOUR);
        tick();
        drainBackground();
        notices = CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).fetchItems();
        assertEquals(1, notices.size());
        assertEquals("欢迎使用", notices.get(0).getTitle());
        assertEquals("1,", PrefsHelper.getStringValue(app, PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, ""));
        ChannelInfo config = SettingsHolder.getInstance().getSettings();
        assertEquals(1, config.getChannelId());
        assertEquals(backend.getUrl() + "/pages/protocol.html", config.getLabel());
    }

    @Test
    public void theFreeVipGiftPopsOnATickOnlyForAUserNotLoggedIn() {
        installPro();
        PrefsHelper.putValue(app, PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.giftVipKey, true);
        PrefsHelper.putValue(app, PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.giftDaysKey, 7);
        user(VipInfo.VipLevel.values()[0], 0);
        screenInFront();
        tick();
        assertNull(ShadowDialog.getLatestDialog());

        UserManager.getInstance().clearUser();
        tick();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof FreeVipDialog);
        assertTrue(gift.isShowing());
    }

    @Test
    public void theRenewalReminderPopsOnATickWhenTheVipEndsWithinTheWeek() {
        installPro();
        user(VipInfo.VipLevel.VIP_LEVEL_YEAR, 3 * 24 * HOUR);
        PrefsHelper.putValue(app, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.needRenewalKey, true);
        screenInFront();
        tick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof OrangeNotifyDialog);
        assertTrue(reminder.isShowing());
    }

    @Test
    public void theProOfferPopsOnATickOnlySixHoursAfterTheLastPopup() {
        screenInFront();
        putTime(PrefKeys.StatisticsKeys.lastPopTimeKey, HOUR);
        tick();
        assertNull(ShadowDialog.getLatestDialog());

        putTime(PrefKeys.StatisticsKeys.lastPopTimeKey, 7 * HOUR);
        tick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof NewVersionNewDialog);
        assertTrue(offer.isShowing());
    }

    @Test
    public void withNoScreenInFrontTheTickOpensTheSeeThroughPopupHost() {
        screenInFront().pause();
        shadowOf(app).clearNextStartedActivities();
        tick();
        Intent host = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyDialogActivity.class.getName(), host.getComponent().getClassName());
        assertFalse(host.getBooleanExtra("flag", true));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theInfoProviderIsDeclaredAndServesTheMessagePasswordTable() {
        assertEquals(InfoContentProvider.class.getName(), app.getPackageManager().resolveContentProvider("InfoContentProvider", 0).name);
        ContentResolver resolver = app.getContentResolver();
        Uri table = Uri.parse("content://InfoContentProvider/info_private_password");

        Cursor cursor = resolver.query(table, new String[]{"info_password"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("查看消息", cursor.getString(0));
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("info_password", "2468");
        Uri row = resolver.insert(table, values);
        assertEquals(2, Long.parseLong(row.getLastPathSegment()));
        // an update changes the selected row only
        values.put("info_password", "1357");
        assertEquals(1, resolver.update(table, values, "id=?", new String[]{"1"}));
        cursor = resolver.query(table, new String[]{"info_password"}, "info_password=?", new String[]{"1357"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void theSettingsProviderReplacesAContactByNumberTellsObserversAndRefusesOtherTables() {
        assertEquals(XProvider.class.getName(), app.getPackageManager().resolveContentProvider("Z_settings", 0).name);
        ContentResolver resolver = app.getContentResolver();
        Uri contacts = Uri.parse("content://Z_settings/contacts");
        final int[] changes = new int[1];
        resolver.registerContentObserver(contacts, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        ContentValues values = new ContentValues();
        values.put("name", "张三");
        values.put("number", "10086");
        resolver.insert(contacts, values);
        values.put("name", "李四");
        resolver.insert(contacts, values);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes[0]);
        Cursor cursor = resolver.query(contacts, new String[]{"name"}, "number=?", new String[]{"10086"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("李四", cursor.getString(0));
        cursor.close();

        values = new ContentValues();
        values.put("number", "95555");
        resolver.insert(Uri.parse("content://Z_settings/call_blocker"), values);
        cursor = resolver.query(Uri.parse("content://Z_settings/call_blocker"), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();

        try {
            resolver.query(Uri.parse("content://Z_settings/sms"), null, null, null, null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("uri格式不正确", e.getMessage());
        }
    }

    @Test
    public void theVirtualLocationTileOpensItsIntroWhoseStartLeadsBackToTheHomeTab() throws Exception {
        user(VipInfo.VipLevel.VIP_LEVEL_YEAR, 30 * 24 * HOUR);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_toolkit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();

        main.findViewById(R.id.virtuallocation).performClick();
        Intent toIntro = shadowOf(app).getNextStartedActivity();
        assertEquals(MockManagerActivity.class.getName(), toIntro.getComponent().getClassName());

        MockManagerActivity intro = Robolectric.buildActivity(MockManagerActivity.class, toIntro).setup().get();
        // the main screen's start-up checks sent a session the stand-in doesn't know away: sign in again
        drainBackground();
        user(VipInfo.VipLevel.VIP_LEVEL_YEAR, 30 * 24 * HOUR);
        intro.findViewById(R.id.mock_btn).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        controller.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.ll_homepage).isSelected());
        assertFalse(main.findViewById(R.id.ll_toolkit).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ToolkitFragment.class.getName()).isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(AppGridFragment.class.getName()).isVisible());
    }
}

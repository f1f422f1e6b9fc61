package soldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.toolkit.notificationfake.NotificationFakeActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.activate.VipActivateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import backend.WithBackendStandIn;

/**
 * The network jobs against the backend stand-in, through ServerApi as the app's screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest extends WithBackendStandIn {
    private static final String PHONE = "13800138000";
    private Activity activity;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A fresh process: no open database, no profile or settings held in memory.
        clear(DatabaseHelper.class, null, "instance");
        clear(ProfileHolder.class, ProfileHolder.getInstance(), "profile");
        clear(SettingsHolder.class, SettingsHolder.getInstance(), "settings");
        // An app screen in the foreground: it hands itself to ContextHolder, which shows the network toasts.
        activity = Robolectric.buildActivity(VipActivateActivity.class).setup().get();
        context = activity.getApplicationContext();
        UserManager.getInstance().clearUser();
    }

    private static void clear(Class<?> cls, Object owner, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    private String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void login() throws Exception {
        assertTrue(ServerApi.sendSmsCode(PHONE, new ErrorToastHandler()));
        assertTrue(ServerApi.loginBySms(PHONE, backend.smsCodeFor(PHONE), new ErrorToastHandler()));
    }

    @Test
    public void registrationGivesTheDeviceProfileAndTheConfigIsKeptWhileUnchanged() throws Exception {
        // The protocol screens call syncProtocolInfo; with no profile yet it registers the device first.
        assertTrue(ServerApi.syncProtocolInfo(new ErrorToastHandler()));
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        assertEquals(32, profile.getMessage().length());
        assertEquals(profile.getCode(), DeviceInfoTable.query().getCode());
        assertEquals(1, SettingsHolder.getInstance().getSettings().getChannelId());
        assertEquals(backend.getUrl() + "/pages/protocol.html", SettingsHolder.getInstance().getSettings().getLabel());

        // A second sync sends the index it holds; the server answers "unchanged" and the settings stay.
        ChannelInfo held = SettingsHolder.getInstance().getSettings();
        assertTrue(ServerApi.syncProtocolInfo(new ErrorToastHandler()));
        assertEquals(profile.getCode(), ProfileHolder.getInstance().getProfile().getCode());
        assertTrue(held == SettingsHolder.getInstance().getSettings());
    }

    @Test
    public void smsLoginSavesAFreeUserWithTokenForThePhone() throws Exception {
        login();
        VipInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(PHONE, user.getPhoneNumber());
        assertEquals(PHONE, user.getTitle());
        assertNotNull(user.getLabel());
        assertEquals(VipInfo.VipLevel.VIP_LEVEL_NONE, user.getLevel());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void wrongOrUnsentSmsCodeIsRefusedWithItsToast() throws Exception {
        assertFalse(ServerApi.loginBySms(PHONE, "000000", new ErrorToastHandler()));
        assertEquals(context.getString(R.string.login_toast_activecode_outofdate), latestToast());

        assertTrue(ServerApi.sendSmsCode(PHONE, new ErrorToastHandler()));
        String code = backend.smsCodeFor(PHONE);
        String wrong = code.equals("111111") ? "222222" : "111111";
        assertFalse(ServerApi.loginBySms(PHONE, wrong, new ErrorToastHandler()));
        assertEquals(context.getString(R.string.login_toast_activecode_wrong), latestToast());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void feedbackComesBackInTheFeedbackList() throws Exception {
        login();
        assertTrue(ServerApi.submitFeedback("导入的应用打不开", null, PHONE, new ErrorToastHandler()));
        assertTrue(ServerApi.loadFeedbackList(new ErrorToastHandler()));

        List<FeedbackRecord> list = CacheManager.getSharedInstance().getCache(CacheManager.CacheType.FEEDBACK).fetchItems();
        assertEquals(1, list.size());
        assertEquals("导入的应用打不开", list.get(0).getPushContent());
        assertEquals(PHONE, list.get(0).getPhone());
        assertFalse(list.get(0).isFeedBack());
    }

    @Test
    public void updateCheckStoresANewerVersionAndClearsItWhenCurrent() throws Exception {
        DeviceInfo2.setAppInfo(19, "V1.0.18", "key");
        assertTrue(ServerApi.checkUpdate(new ErrorToastHandler(), 1));
        assertEquals(20, PrefsHelper.getIntValue(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.versionCode, 0));
        assertEquals(backend.getUrl() + "/files/zspace-20.apk",
                PrefsHelper.getStringValue(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null));

        DeviceInfo2.setAppInfo(20, "V1.0.19", "key");
        assertTrue(ServerApi.checkUpdate(new ErrorToastHandler(), 1));
        assertNull(PrefsHelper.getStringValue(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null));
    }

    @Test
    public void alipayAttemptIsAnsweredUnpaid() throws Exception {
        login();
        assertTrue(ServerApi.payByAlipay(3, activity));
        assertNotNull(PrefsHelper.getStringValue(context, PrefKeys.PayKeys.payInfoKey, PrefKeys.PayKeys.orderNumberKey, null));
        String cancelled = context.getString(R.string.toast_alipay_cancel);
        for (int i = 0; i < 100 && !cancelled.equals(latestToast()); i++) {
            Thread.sleep(50);
        }
        assertEquals(cancelled, latestToast());

        assertFalse(ServerApi.waitPayResult());
        assertEquals(context.getString(R.string.toast_pay_failed), latestToast());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void theDisguiseShowsTheWeatherOfAKnownCityAndNothingOfAnUnknownOne() throws Exception {
        VipInfo user = new VipInfo();
        user.setTitle("u1");
        user.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
        user.setStartDate(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        UserManager.getInstance().saveUserInfo(user);
        NotificationFakeActivity screen = Robolectric.buildActivity(NotificationFakeActivity.class).setup().get();
        // switched on before any city is saved: nothing stored shows as "null"
        ((Switch) screen.findViewById(R.id.notificationfake_switch)).setChecked(true);
        assertEquals("    ", shownWeather()[0] + shownWeather()[1]);

        // an unknown city: the service's error answer takes the fetches' failure path, nothing is stored
        NotificationManagerService service = NotificationManagerService.getInstance();
        service.setCity("火星");
        ServerApi.fetchCurrentWeather();
        ServerApi.fetchDailyWeather();
        assertNull(service.getTemperature());
        assertNull(service.getHighLow());

        // city A, then city B: the notification follows B once B's answers arrive
        ((EditText) screen.findViewById(R.id.notificationfake_city)).setText("杭州");
        screen.findViewById(R.id.notificationfake_save).performClick();
        TextView range = screen.findViewById(R.id.notificationfake_range);
        for (int i = 0; i < 200 && range.getText().length() == 0; i++) {
            latestToast();
            Thread.sleep(50);
        }
        assertEquals("28° / 18°", range.getText().toString());
        assertEquals("晴  21°", ((TextView) screen.findViewById(R.id.notificationfake_weather)).getText().toString());
        assertEquals("杭州  21°", shownWeather()[0]);
        assertEquals("晴  28° / 18°", shownWeather()[1]);
        // B's answers one after the other, as the screen's fetch makes them
        service.setCity("北京");
        ServerApi.fetchCurrentWeather();
        shadowOf(Looper.getMainLooper()).idle();
        ServerApi.fetchDailyWeather();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20° / 9°", range.getText().toString());
        assertEquals("北京  16°", shownWeather()[0]);
        assertEquals("多云  20° / 9°", shownWeather()[1]);
    }

    private String[] shownWeather() {
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        return new String[]{shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString()};
    }

    @Test
    public void activationKeyIsRefusedWithTheScreensToast() throws Exception {
        login();
        ((EditText) activity.findViewById(R.id.edit_vipcard_key)).setText("ZK8Q-2J7M-X4TR");
        activity.findViewById(R.id.text_vip_activate).performClick();

        String refused = activity.getString(R.string.vipactivate_toast_invalid_key);
        for (int i = 0; i < 100 && !refused.equals(latestToast()); i++) {
            Thread.sleep(50);
        }
        assertEquals(refused, latestToast());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void serverErrorAndNetworkErrorReachTheUserAsToasts() throws Exception {
        // The server rejects a malformed phone number with a status outside the call's success codes.
        assertFalse(ServerApi.sendSmsCode("12345", new ErrorToastHandler()));
        assertEquals(context.getString(R.string.net_fail_server_err), latestToast());

        String host = NetworkConfig.ApiSettings.host;
        backend.stop();
        try {
            assertFalse(ServerApi.sendSmsCode(PHONE, new ErrorToastHandler()));
            assertEquals(context.getString(R.string.net_badnetwork), latestToast());
        } finally {
            backend = BackendServer.start();
            NetworkConfig.ApiSettings.host = NetworkConfig.ApiSettings.weatherHost = backend.getUrl();
            NetworkConfig.ApiSettings.shareHost = backend.getUrl();
        }
    }
}

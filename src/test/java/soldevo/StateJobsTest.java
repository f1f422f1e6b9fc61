package soldevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.toolkit.infosave.AppSaveAdapter;
import com.soldevo.soldevo_privace_z_space.toolkit.infosave.SetUpActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The saved user, the VIP rule, the shared Analytics flags and the zfs_database tables. */
@RunWith(RobolectricTestRunner.class)
public class StateJobsTest extends WithBackendStandIn {
    private static final long DAY = 86400000L;

    @Before
    public void freshApp() throws Exception {
        closeDatabase();
        UserManager.getInstance().refreshSession();
    }

    /** Closes the database the way a process end does, so the next use opens the file again. */
    private static void closeDatabase() throws Exception {
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
    }

    private static VipInfo user(VipInfo.VipLevel level, Date vipUntil) {
        VipInfo info = new VipInfo();
        info.setCount(7);
        info.setCode("verify-7");
        info.setVipId(42);
        info.setTitle("u42");
        info.setType(3);
        info.setLabel("token-42");
        info.setRemark("13800000000");
        info.setLevel(level);
        info.setStartDate(vipUntil);
        return info;
    }

    @Test
    public void savedUserSurvivesRestart() throws Exception {
        Date until = new Date(System.currentTimeMillis() + 30 * DAY);
        UserManager.getInstance().saveUserInfo(user(VipInfo.VipLevel.VIP_LEVEL_YEAR, until));

        closeDatabase();
        UserManager restarted = new UserManager();
        VipInfo back = restarted.getUserInfo();
        assertTrue(restarted.isLoggedIn());
        assertEquals(42, back.getVipId());
        assertEquals(7, back.getCount());
        assertEquals("verify-7", back.getCode());
        assertEquals("token-42", back.getLabel());
        assertEquals("13800000000", back.getPhoneNumber());
        assertEquals(VipInfo.VipLevel.VIP_LEVEL_YEAR, back.getLevel());
        assertEquals(until, back.getStartDate());
        assertNull(back.getEndDate());
        assertTrue(restarted.isVip());

        restarted.clearUser();
        closeDatabase();
        assertFalse(new UserManager().isLoggedIn());
    }

    @Test
    public void vipNeedsPaidLevelAndEndDate() {
        UserManager users = UserManager.getInstance();
        Date future = new Date(System.currentTimeMillis() + DAY);
        users.saveUserInfo(user(VipInfo.VipLevel.VIP_LEVEL_NONE, future));
        assertTrue(users.isLoggedIn());
        assertFalse(users.isVip());
        assertFalse(users.isFakeEnabled());

        users.saveUserInfo(user(VipInfo.VipLevel.VIP_LEVEL_NORMAL, null));
        assertFalse(users.isVip());

        users.saveUserInfo(user(VipInfo.VipLevel.VIP_LEVEL_NORMAL, future));
        assertTrue(users.isVip());
        assertTrue(users.isFakeEnabled());
    }

    @Test
    public void checkLoginAndVipHasThreeOutcomes() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().clearUser();
        assertFalse(AppUtils.checkLoginAndVip(app, false));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UserManager.getInstance().saveUserInfo(user(VipInfo.VipLevel.VIP_LEVEL_YEAR, new Date(System.currentTimeMillis() - DAY)));
        assertTrue(AppUtils.checkLoginAndVip(app, false));
        assertFalse(AppUtils.checkLoginAndVip(app, true));
        assertEquals(VipCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UserManager.getInstance().saveUserInfo(user(VipInfo.VipLevel.VIP_LEVEL_YEAR, new Date(System.currentTimeMillis() + DAY)));
        assertTrue(AppUtils.checkLoginAndVip(app, true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void saveDataSwitchOfSetupScreenShowsInMessageList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.name = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        PrefsHelper.putValue(app, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, false);

        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        RecyclerView rows = setup.findViewById(R.id.rv_app_list);
        for (int i = 0; i < 100 && rows.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.infomation_switch).performClick();

        AppInfo2 stored = new AppInfo2();
        stored.setPackageName(chat.packageName);
        stored.setAppName("Chat");
        AppSaveAdapter list = new AppSaveAdapter(app, Collections.singletonList(stored));
        RecyclerView.ViewHolder holder = list.onCreateViewHolder(new FrameLayout(app), 0);
        list.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ieye).getVisibility());
    }

    @Test
    public void eventReportIsQueuedForUpload() {
        Analytics.getInstance().onEvent("rty", 1, "Chat", null);
        Analytics.getInstance().trackEvent("tgb", 0, "com.example.chat", "x");

        EventRecord rty = null;
        EventRecord tgb = null;
        for (EventRecord event : EventTable.queryRecent(100)) {
            if ("rty".equals(event.getEvent())) rty = event;
            if ("tgb".equals(event.getEvent())) tgb = event;
        }
        assertEquals(1, rty.getType());
        assertEquals("Chat", rty.getPkg());
        assertEquals("x", tgb.getExtra());
        assertTrue(tgb.getS() > rty.getS());
    }

    @Test
    public void everyZfsTableStoresAndReadsARow() {
        Album album = new Album();
        album.setAlbumName("trip");
        album.setAlbumCoverImagePath("/a/b.jpg");
        AlbumListsTable.insert(album);
        assertEquals("/a/b.jpg", AlbumListsTable.findByName("trip").getAlbumCoverImagePath());

        PhotoItem photo = new PhotoItem();
        photo.setAlbum_name("trip");
        photo.setPath_true("/p/1.jpg");
        photo.setPath_encry("/e/1");
        AlbumDetailsTable.insert(photo);
        assertEquals("/p/1.jpg", AlbumDetailsTable.findByPath("/e/1").getPath_true());

        SearchResult count = new SearchResult();
        count.setKeyword("com.example.chat");
        count.setScore(5);
        NotificationCountTable.insert(count);
        assertEquals(5, NotificationCountTable.queryByPkgName("com.example.chat").getScore());

        ChannelInfo config = new ChannelInfo();
        config.setChannelId(3);
        config.setLabel("https://agreement");
        ConfigInfoTable.insert(config);
        assertEquals("https://agreement", ConfigInfoTable.query().getAgreementUrl());

        VersionInfo profile = new VersionInfo();
        profile.setCode(99);
        profile.setMessage("verify");
        DeviceInfoTable.insert(profile);
        assertEquals("verify", DeviceInfoTable.query().getMessage());

        UserInfoDao.insert(user(VipInfo.VipLevel.VIP_LEVEL_NORMAL, null));
        assertEquals(VipInfo.VipLevel.VIP_LEVEL_NORMAL, UserInfoDao.query().getLevel());

        VLocation place = new VLocation();
        place.setLatitude(31.2);
        place.setLongitude(121.5);
        place.setAddress("Bund");
        LocationInfoTable.insert(place);
        assertEquals(121.5, LocationInfoTable.queryAll().get(0).getLongitude(), 1e-9);

        AppInfo2 app = new AppInfo2();
        app.setPackageName("com.example.chat");
        app.setAppName("Chat");
        app.setBytes(new byte[]{1, 2});
        app.setFakeBytes(new byte[]{3});
        AvatarTable.insert(app);
        AppInfo2 appBack = AvatarTable.findByPackageName(new String[]{"com.example.chat"});
        assertEquals("Chat", appBack.getAppName());
        assertArrayEquals(new byte[]{1, 2}, appBack.getBytes());

        AccountInfo plugin = new AccountInfo();
        plugin.setUsername("com.soldevo.contacts");
        plugin.setAge(12);
        plugin.setSignature("md5");
        PluginTableDao.insert(plugin);
        plugin.setAge(13);
        PluginTableDao.update(plugin);
        assertEquals(13, PluginTableDao.queryByPackage("com.soldevo.contacts").getVersionCode());

        AppUsageRecord page = new AppUsageRecord();
        page.setS(1);
        page.setPkg("com.example.chat");
        PageTableDao.insert(page);
        assertEquals("com.example.chat", PageTableDao.queryLatest(100).get(0).getPkg());

        TaskInfo order = new TaskInfo();
        order.setName("order-1");
        order.setMd5("9.9");
        OrderInfoTable.replaceAll(Collections.singletonList(order));
        assertEquals("9.9", OrderInfoTable.queryAll().get(0).getMd5());

        NotifyInfo notice = new NotifyInfo();
        notice.setNotifyId(8);
        notice.setTitle("hello");
        NotifyInfoTable.insertAll(Collections.singletonList(notice));
        assertEquals("hello", NotifyInfoTable.queryAll().get(0).getTitle());

        EventRecord event = new EventRecord();
        event.setS(1);
        event.setEvent("rty");
        EventTable.insert(event);
        assertEquals("rty", EventTable.queryRecent(100).get(0).getEvent());

        DeviceModel model = new DeviceModel();
        model.setBrand("Brand");
        model.setModel("M1");
        PhoneTypeDao.insert(model);
        List<DeviceModel> models = PhoneTypeDao.queryAll();
        assertEquals("M1", models.get(0).getModel());
    }
}

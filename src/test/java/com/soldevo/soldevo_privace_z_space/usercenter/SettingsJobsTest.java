package com.soldevo.soldevo_privace_z_space.usercenter;

import static com.soldevo.soldevo_privace_z_space.usercenter.AccountJobsTest.waitFor;
import static com.soldevo.soldevo_privace_z_space.usercenter.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.text.format.Formatter;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.view.web.MyWebView;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.agentRecruit.RecruitAgentActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.commonProblem.CommonProblemActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.contactus.SettingContactusActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.diskManager.DiskAppInfoActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.diskManager.DiskManagerActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.informationManager.InformationManagerActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.LogOffActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.SettingActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.about.PrivateProtocolActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.about.SettingAboutActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.about.UserServiceProtocolActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.about.VipServiceProtocolActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.activate.VipActivateActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.mode.ModeChangeActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion.FeedBackDetailActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion.MyFeedBackActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion.SettingSuggestionActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.version.SettingVersionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import backend.BackendServer;
import backend.WithBackendStandIn;
import soldevo.ChannelInfo;
import soldevo.ErrorToastHandler;
import soldevo.GuardServiceClient;
import soldevo.NetworkConfig;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ServerApi;
import soldevo.SettingsHolder;
import soldevo.UserManager;
import soldevo.VipInfo;
import soldevo.VirtualPaths;
import soldevo.engine.VirtualEngine;

/**
 * The settings and the user-centre tools as they run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends WithBackendStandIn {
    private static final String PHONE = "13912345678";

    @Before
    public void loggedOut() {
        NetworkConfig.ApiSettings.host = backend.getUrl();
        UserManager.getInstance().clearUser();
    }

    private static void login() throws Exception {
        assertTrue(ServerApi.sendSmsCode(PHONE, new ErrorToastHandler()));
        assertTrue(ServerApi.loginBySms(PHONE, backend.smsCodeFor(PHONE), new ErrorToastHandler()));
    }

    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String loadedUrl(Activity activity, int id) {
        WebView webView = ((MyWebView) activity.findViewById(id)).getWebView();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.zhuxiao).getVisibility());
        loggedOut.findViewById(R.id.text_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut));

        login();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.entry_setting_about).performClick();
        assertEquals(SettingAboutActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.entry_setting_active).performClick();
        assertEquals(VipActivateActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.entry_setting_suggestion).performClick();
        assertEquals(SettingSuggestionActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.zhuxiao).performClick();
        assertEquals(LogOffActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void aboutShowsTheVersionAndTheProtocolPagesLoadTheConfiguredAddresses() {
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        assertEquals("Version 1.0.18", ((TextView) about.findViewById(R.id.text_setting_about_version)).getText().toString());
        about.findViewById(R.id.privateProtocol).performClick();
        assertEquals(PrivateProtocolActivity.class.getName(), nextStarted(about));

        Activity user = Robolectric.buildActivity(UserServiceProtocolActivity.class).setup().get();
        waitFor(() -> loadedUrl(user, R.id.webview_userserviceprotocol) != null);
        assertTrue(loadedUrl(user, R.id.webview_userserviceprotocol).endsWith("/pages/protocol.html"));
        Activity vip = Robolectric.buildActivity(VipServiceProtocolActivity.class).setup().get();
        assertTrue(loadedUrl(vip, R.id.webview_vipserviceprotocol).endsWith("/pages/memberrights.html"));
        Activity privacy = Robolectric.buildActivity(PrivateProtocolActivity.class).setup().get();
        assertTrue(loadedUrl(privacy, R.id.webview_privacyprotocol).endsWith("/pages/privacy.html"));
        Activity problems = Robolectric.buildActivity(CommonProblemActivity.class).setup().get();
        assertTrue(loadedUrl(problems, R.id.webview_commonproblem1).endsWith("/pages/problem.html"));
    }

    @Test
    public void theUserProtocolScreenFetchesItsPageWhenTheCachedSettingsHaveNoAddress() {
        // Settings cached without any address.
        SettingsHolder.getInstance().setSettings(new ChannelInfo());
        Activity user = Robolectric.buildActivity(UserServiceProtocolActivity.class).setup().get();
        waitFor(() -> loadedUrl(user, R.id.webview_userserviceprotocol) != null);
        assertTrue(loadedUrl(user, R.id.webview_userserviceprotocol).endsWith("/pages/protocol.html"));
    }

    @Test
    public void versionCheckOpensTheUpdateOrSaysUpToDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.entry_setting_version).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SettingVersionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SettingVersionActivity> versionScreen = Robolectric.buildActivity(SettingVersionActivity.class).setup();
        SettingVersionActivity version = versionScreen.get();
        String content = ((TextView) version.findViewById(R.id.text_update_content)).getText().toString();
        assertTrue(content.startsWith("更新内容：") && content.contains("修复已知问题") && content.contains("提升稳定性"));
        assertEquals(View.VISIBLE, version.findViewById(R.id.text_setting_setting_update).getVisibility());

        // A backend whose newest version is this one answers "no update".
        File data = File.createTempFile("backend", ".json");
        String text = new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_FILE).toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), text.replace("\"code\": 20", "\"code\": 19").getBytes(StandardCharsets.UTF_8));
        BackendServer current = BackendServer.start(0, data);
        try {
            NetworkConfig.ApiSettings.host = current.getUrl();
            Thread.sleep(1100);
            activity.findViewById(R.id.entry_setting_version).performClick();
            waitForToast(activity.getString(R.string.setting_toast_version_uptodate));
            assertNull(PrefsHelper.getStringValue(app, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null));
            // Coming back to the open version screen now says it is up to date.
            versionScreen.pause().resume();
            assertEquals(View.VISIBLE, version.findViewById(R.id.text_already_uptodate).getVisibility());
            assertEquals(View.GONE, version.findViewById(R.id.text_setting_setting_update).getVisibility());
        } finally {
            current.stop();
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndSentFeedbackShowsInMyFeedback() throws Exception {
        login();
        SettingSuggestionActivity activity = Robolectric.buildActivity(SettingSuggestionActivity.class).setup().get();
        View submit = activity.findViewById(R.id.text_setting_suggestion_submit);
        submit.performClick();
        assertEquals(activity.getString(R.string.setting_suggestion_toast_suggestion_notvalid), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_setting_suggestion)).setText("导入的应用无法收到消息通知");
        ((EditText) activity.findViewById(R.id.edit_setting_suggestion_contact)).setText(PHONE);
        assertEquals("13/200", ((TextView) activity.findViewById(R.id.text_setting_suggestion_counter)).getText().toString());
        Thread.sleep(1100);
        submit.performClick();
        waitForToast(activity.getString(R.string.setting_suggestion_toast_submit_success));
        assertTrue(activity.isFinishing());

        MyFeedBackActivity mine = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        LinearLayout list = mine.findViewById(R.id.ll_list_content);
        waitFor(() -> list.getChildCount() == 1);
        View item = list.getChildAt(0);
        assertEquals("导入的应用无法收到消息通知", ((TextView) item.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("待回复", ((TextView) item.findViewById(R.id.tv_status)).getText().toString());
        item.performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(FeedBackDetailActivity.class.getName(), detail.getComponent().getClassName());
        FeedBackDetailActivity shown = Robolectric.buildActivity(FeedBackDetailActivity.class, detail).setup().get();
        assertEquals("导入的应用无法收到消息通知", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.ll_feedback).getVisibility());
    }

    @Test
    public void darkModeChoiceNeedsVipAndPersists() {
        ModeChangeActivity activity = Robolectric.buildActivity(ModeChangeActivity.class).setup().get();
        Switch follow = activity.findViewById(R.id.follow_system_switch);
        assertTrue(follow.isChecked());
        // A free user is sent to the VIP centre and the switch goes back.
        follow.setChecked(false);
        assertTrue(follow.isChecked());
        // A second try is refused the same way.
        follow.setChecked(false);
        assertTrue(follow.isChecked());

        // VIP set by the test.
        VipInfo vip = new VipInfo();
        vip.setRemark(PHONE);
        vip.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        vip.setStartDate(end.getTime());
        UserManager.getInstance().saveUserInfo(vip);

        activity = Robolectric.buildActivity(ModeChangeActivity.class).setup().get();
        follow = activity.findViewById(R.id.follow_system_switch);
        follow.setChecked(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_night_mode).getVisibility());
        // The screen is in day colours, so leaving "follow the system" keeps day.
        assertTrue(((Switch) activity.findViewById(R.id.st_day_mode)).isChecked());
        ((Switch) activity.findViewById(R.id.st_night_mode)).setChecked(true);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertFalse(((Switch) activity.findViewById(R.id.st_day_mode)).isChecked());

        ModeChangeActivity again = Robolectric.buildActivity(ModeChangeActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.follow_system_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.st_night_mode)).isChecked());
        ((Switch) again.findViewById(R.id.follow_system_switch)).setChecked(true);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void logOffIsRefusedForAnAccountTheBackendDoesNotKnowAndDoneForTheLoggedInOne() throws Exception {
        VipInfo stranger = new VipInfo();
        stranger.setVipId(424242);
        stranger.setRemark("13700000000");
        UserManager.getInstance().saveUserInfo(stranger);
        LogOffActivity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        activity.findViewById(R.id.text_logoff).performClick();
        waitForToast("注销失败,请联系在线客服重新尝试。");
        assertTrue(UserManager.getInstance().isLoggedIn());

        login();
        activity.findViewById(R.id.text_logoff).performClick();
        waitFor(() -> !UserManager.getInstance().isLoggedIn() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.login_off_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void theAgentRowLoadsTheAgentPageFromTheShareSettingAndTheContactLinkNeedsQq() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_usercenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Thread.sleep(1100);
        main.findViewById(R.id.mine_agent_recruit).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecruitAgentActivity agent = Robolectric.buildActivity(RecruitAgentActivity.class, open).setup().get();
        assertEquals(backend.getUrl() + "/share/#/agent", loadedUrl(agent, R.id.jump_webview));
        WebView webView = ((MyWebView) agent.findViewById(R.id.jump_webview)).getWebView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://agent-contact.example/qq"));
        waitForToast("还未安装QQ客户端");
    }

    @Test
    public void contactUsListsTheNumbersFromTheUserConfigAndOpensQqWithOne() throws Exception {
        login();
        SettingContactusActivity activity = Robolectric.buildActivity(SettingContactusActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_csBtn);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.btn_cs).performClick();
        waitForToast("还未安装QQ客户端");

        installPhoneApp("com.tencent.mobileqq", "QQ");
        list.getChildAt(0).findViewById(R.id.btn_cs).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String uin = shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("uin");
        assertTrue(uin.equals("800000001") || uin.equals("800000002"));
    }

    private static PackageInfo installPhoneApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    @Test
    public void diskManagerShowsTheSizesAndClearsAnImportedAppsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = installPhoneApp("com.example.chat", "Chat");
        VirtualEngine.get().install(chat.applicationInfo.sourceDir, 0, 1);
        File data = VirtualPaths.getUserDataDir(0, "com.example.chat");
        write(new File(data, "files/a.bin"), 3000);
        write(new File(data, "cache/b.bin"), 1000);
        String size4000 = FileStorage.formatSizeUnits(Formatter.formatFileSize(app, 4000));

        DiskManagerActivity manager = Robolectric.buildActivity(DiskManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_app_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(app.getString(R.string.app_name), ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        boolean found = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Chat".equals(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString())) {
                assertEquals(size4000, ((TextView) row.findViewById(R.id.tv_app_size)).getText().toString());
                found = true;
            }
        }
        assertTrue(found);

        DiskAppInfoActivity info = Robolectric.buildActivity(DiskAppInfoActivity.class,
                new Intent().putExtra("packageName", "com.example.chat")).setup().get();
        TextView total = info.findViewById(R.id.tv_total_size);
        // The detail's total is the app's files and its data, the cache left out.
        String size3000 = FileStorage.formatSizeUnits(Formatter.formatFileSize(app, 3000));
        waitFor(() -> size3000.equals(total.getText().toString()));
        info.findViewById(R.id.bt_clear_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        String size0 = FileStorage.formatSizeUnits(Formatter.formatFileSize(app, 0));
        waitFor(() -> size0.equals(total.getText().toString()));
        assertFalse(new File(data, "files/a.bin").exists());
    }

    @Test
    public void notificationSwitchOfAnAppIsKept() {
        installPhoneApp("com.example.chat", "Chat");
        InformationManagerActivity activity = Robolectric.buildActivity(InformationManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        Switch chatSwitch = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Chat".equals(((TextView) row.findViewById(R.id.infomation_app_name)).getText().toString())) {
                chatSwitch = row.findViewById(R.id.infomation_switch);
            }
        }
        assertNotNull(chatSwitch);
        boolean before = GuardServiceClient.getInstance().isNotificationEnabled("com.example.chat", 0);
        assertEquals(before, chatSwitch.isChecked());
        chatSwitch.performClick();
        assertEquals(!before, GuardServiceClient.getInstance().isNotificationEnabled("com.example.chat", 0));
    }
}

package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.receiver.NotifyDataReceiver;
import com.soldevo.soldevo_privace_z_space.toolkit.video.FunctionVideoActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import soldevo.Analytics;
import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.ClientPackageManager;
import soldevo.GuardServiceClient;
import soldevo.LauncherConfig;
import soldevo.MainHandler;
import soldevo.MessageInfo;
import soldevo.NotificationManagerService;
import soldevo.SdkConfig;
import soldevo.SoldeVoConstants;

/**
 * The message box: saved notifications in the list and the detail screen, starring and deleting,
 * the message-box password and the feature tutorial video, through the app's screens and its
 * provider client.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxJobsTest extends WithBackendStandIn {
    private static final Uri TIME = Uri.parse("content://NotificationContentProvider/timekey");
    private static final Uri PACKAGE = Uri.parse("content://NotificationContentProvider/packagekey");
    private static final Uri PASSWORD = Uri.parse("content://FloatContentProvider/info_private_password");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.setHostPackageName(app.getPackageName());
        LauncherConfig.getInstance().setContext(app);
        AppContext.getInstance().init(app);
        ContextHolder.setContext(app);
    }

    /** An app imported into the space, as the space's app records hold it. */
    private void importApp(String pkg, String name) {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        AppInfo2 info = new AppInfo2();
        info.setPackageName(pkg);
        info.setAppName(name);
        info.setBytes(png.toByteArray());
        ClientPackageManager.getInstance().add(info);
    }

    /** What the engine does when an app of the space posts a notification that is to be saved. */
    private void postNotification(String pkg, String name, String content, long time) throws Exception {
        ContentValues message = new ContentValues();
        message.put("pkg_name", pkg);
        message.put("name", name);
        message.put("content", content);
        message.put("time", String.valueOf(time));
        message.put("star", 0);
        NotificationManagerService.getInstance().insertValues(TIME, message);
        ContentValues count = new ContentValues();
        count.put("pkg_name", pkg);
        count.put("new_add", 1);
        NotificationManagerService.getInstance().insertValues(PACKAGE, count);
    }

    /** Runs the queries posted to the worker thread and the updates they post back. */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(MainHandler.get().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private int starOf(String time) {
        Cursor c = app.getContentResolver().query(TIME, null, "time = ?", new String[]{time}, null);
        c.moveToFirst();
        int star = c.getInt(c.getColumnIndex("star"));
        c.close();
        return star;
    }

    private DetailActivity openDetail(String pkg) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("pkg", pkg)).setup().get();
        settle();
        return detail;
    }

    @Test
    public void twoNotificationsBecomeTwoMessagesInTheListAndTheDetail() throws Exception {
        String pkg = "com.example.chat";
        importApp(pkg, "聊天");
        postNotification(pkg, "张三", "晚上一起吃饭", 1000L);
        postNotification(pkg, "李四", "收到", 2000L);

        InfoSaveActivity box = Robolectric.buildActivity(InfoSaveActivity.class).setup().get();
        settle();
        RecyclerView apps = laidOut((RecyclerView) box.findViewById(R.id.app_list));
        assertEquals(1, apps.getAdapter().getItemCount());
        View row = apps.getChildAt(0);
        assertEquals("聊天", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("共2条信息", ((TextView) row.findViewById(R.id.tip)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.new_info)).getText().toString());

        // a message that comes while the list is open shows after the count broadcast
        postNotification(pkg, "张三", "好的", 1500L);
        app.sendBroadcast(new Intent(SoldeVoConstants.ACTION_NEW_NOTIFICATION_COUNT));
        settle();
        row = laidOut(apps).getChildAt(0);
        assertEquals("共3条信息", ((TextView) row.findViewById(R.id.tip)).getText().toString());

        // opening the app's messages clears its new count
        row.findViewById(R.id.app_save).performClick();
        Intent open = shadowOf(box).getNextStartedActivity();
        assertEquals(pkg, open.getStringExtra("pkg"));
        assertEquals(0, GuardServiceClient.getInstance().queryStatistic(PACKAGE, null, "pkg_name = ?", new String[]{pkg}, null, "new_add", 1));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        settle();
        RecyclerView messages = laidOut((RecyclerView) detail.findViewById(R.id.info_list));
        assertEquals(3, messages.getAdapter().getItemCount());
        assertEquals("李四", ((TextView) messages.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("晚上一起吃饭", ((TextView) messages.getChildAt(2).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aStarredMessageIsKeptWhenTheAppsOtherMessagesAreDeleted() throws Exception {
        String pkg = "com.example.mail";
        postNotification(pkg, "王五", "会议改到三点", 3000L);
        postNotification(pkg, "赵六", "周报", 4000L);
        DetailActivity detail = openDetail(pkg);
        RecyclerView messages = laidOut((RecyclerView) detail.findViewById(R.id.info_list));
        messages.getChildAt(0).findViewById(R.id.star_layout).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, starOf("4000"));

        // the starred tab shows only the starred one
        detail.findViewById(R.id.collect).performClick();
        settle();
        assertEquals(1, laidOut(messages).getAdapter().getItemCount());

        // deleting the app's messages without "all" keeps the starred one
        importApp(pkg, "邮件");
        InfoSaveActivity box = Robolectric.buildActivity(InfoSaveActivity.class).setup().get();
        settle();
        View row = null;
        RecyclerView apps = laidOut((RecyclerView) box.findViewById(R.id.app_list));
        for (int i = 0; i < apps.getChildCount(); i++) {
            if ("邮件".contentEquals(((TextView) apps.getChildAt(i).findViewById(R.id.app_name)).getText())) {
                row = apps.getChildAt(i);
            }
        }
        assertNotNull(row);
        // "all" ticked in a dialog that is then cancelled does not carry over to the next one
        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_center).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        List<MessageInfo> left = GuardServiceClient.getInstance().queryMessages(TIME, null, "pkg_name = ?", new String[]{pkg}, "time DESC");
        assertEquals(1, left.size());
        assertEquals("赵六", left.get(0).getName());
    }

    @Test
    public void bulkDeleteWithNoAppChosenGivesItsToast() {
        InfoSaveActivity box = Robolectric.buildActivity(InfoSaveActivity.class).setup().get();
        settle();
        box.findViewById(R.id.tv_sure).performClick();
        assertEquals("请至少选择一条", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewNotificationRefreshesTheDetailOnlyOfItsOwnApp() throws Exception {
        String shown = "com.example.news";
        postNotification(shown, "头条", "早间新闻", 5000L);
        openDetail(shown).findViewById(R.id.all).performClick();
        settle();
        assertEquals(1, DetailActivity.messageList.size());

        postNotification("com.example.other", "别的应用", "不该出现", 6000L);
        new NotifyDataReceiver().onReceive(app, new Intent(SoldeVoConstants.ACTION_NEW_NOTIFICATION).putExtra("pkg_name", "com.example.other"));
        assertEquals(1, DetailActivity.messageList.size());
        assertEquals("头条", DetailActivity.messageList.get(0).getName());

        postNotification(shown, "头条", "午间新闻", 7000L);
        new NotifyDataReceiver().onReceive(app, new Intent(SoldeVoConstants.ACTION_NEW_NOTIFICATION).putExtra("pkg_name", shown));
        assertEquals(2, DetailActivity.messageList.size());
    }

    @Test
    public void theSaveSwitchOfAPhoneAppIsKept() throws Exception {
        String pkg = "com.example.phonechat";
        PackageInfo chat = new PackageInfo();
        chat.packageName = pkg;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = pkg;
        chat.applicationInfo.nonLocalizedLabel = "手机聊天";
        shadowOf(app.getPackageManager()).installPackage(chat);

        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        RecyclerView list = setUp.findViewById(R.id.rv_app_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        laidOut(list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("手机聊天".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.infomation_app_name)).getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        boolean before = Analytics.getInstance().getBoolean("saveData", pkg, false);
        row.findViewById(R.id.infomation_switch).performClick();
        assertEquals(!before, Analytics.getInstance().getBoolean("saveData", pkg, false));
        row.findViewById(R.id.infomation_switch).performClick();
        assertEquals(before, Analytics.getInstance().getBoolean("saveData", pkg, false));
    }

    private String savedPassword() {
        Cursor c = app.getContentResolver().query(PASSWORD, null, null, null, null);
        c.moveToFirst();
        String password = c.getString(c.getColumnIndex("info_password"));
        c.close();
        return password;
    }

    private PasswordActivity changePassword(String old, String new1, String new2) {
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_pwd_content)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pwd_content1)).setText(new1);
        ((EditText) screen.findViewById(R.id.new_pwd_content2)).setText(new2);
        screen.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aPasswordChangeNeedsTheRightOldPasswordAndMatchingNewOnes() {
        // the message box password starts as "查看消息"
        PasswordActivity wrongOld = changePassword("芝麻开门", "秘密1234", "秘密1234");
        assertEquals(app.getString(R.string.old_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(wrongOld.isFinishing());
        assertEquals("查看消息", savedPassword());

        PasswordActivity tooShort = changePassword("查看消息", "abc", "abc");
        assertEquals(app.getString(R.string.pwd_against_rule), ShadowToast.getTextOfLatestToast());
        assertFalse(tooShort.isFinishing());

        PasswordActivity different = changePassword("查看消息", "秘密1234", "秘密4321");
        assertEquals(app.getString(R.string.new_pwd_different), ShadowToast.getTextOfLatestToast());
        assertFalse(different.isFinishing());
        assertEquals("查看消息", savedPassword());

        PasswordActivity right = changePassword("查看消息", "秘密1234", "秘密1234");
        assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(right.isFinishing());
        assertEquals("秘密1234", savedPassword());
    }

    @Test
    public void theTutorialPlaysTheFeaturesVideoFromTheBackend() {
        FunctionVideoActivity tutorial = Robolectric.buildActivity(FunctionVideoActivity.class,
                new Intent(app, FunctionVideoActivity.class).putExtra("from", "infoSave")).setup().get();
        settle();
        WebView web = (WebView) ((RelativeLayout) tutorial.findViewById(R.id.line1)).getChildAt(0);
        assertEquals(backend.getUrl() + "/files/video-infoSave.mp4", shadowOf(web).getLastLoadedUrl());
    }
}

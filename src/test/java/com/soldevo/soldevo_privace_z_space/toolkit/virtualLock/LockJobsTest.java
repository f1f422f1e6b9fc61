package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.virtualLock.widget.GestureLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import soldevo.AppContext;
import soldevo.PrefsHelper;
import soldevo.ServiceClient;
import soldevo.UserManager;
import soldevo.VipInfo;

/**
 * The app lock: a gesture password set with its security question, verified, reset through
 * the question and cleared, and the rules of drawing and answering.
 */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest extends WithBackendStandIn {

    @Before
    public void vipWithoutLock() {
        VipInfo vip = new VipInfo();
        vip.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
        vip.setStartDate(new Date(System.currentTimeMillis() + 86400000L));
        UserManager.getInstance().saveUserInfo(vip);
        ServiceClient.getInstance().reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a pattern such as "0125" on the lock grid of the screen. */
    static void draw(Activity activity, String pattern) {
        idle();
        GestureLockView grid = (GestureLockView) ((ViewGroup) activity.findViewById(R.id.rl_container)).getChildAt(0);
        float cell = grid.getWidth() / 3f;
        assertTrue(cell > 0);
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pattern.length(); i++) {
            int point = pattern.charAt(i) - '0';
            x = (point % 3 + 0.5f) * cell;
            y = (point / 3 + 0.5f) * cell;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_sure).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lockIsSetVerifiedResetThroughTheQuestionAndCleared() {
        // the toolkit tile offers to set a pattern while none is set
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_toolkit).performClick();
        idle();
        main.findViewById(R.id.virtuallock).performClick();
        confirmDialog();
        SetPwdActivity set = start(SetPwdActivity.class, next(main, SetPwdActivity.class));
        draw(set, "0125");
        assertEquals("请再次输入手势密码", text(set, R.id.tip));
        draw(set, "0125");
        assertEquals("0125", ServiceClient.getInstance().getPassword());
        Intent questionIntent = next(set, PwdQuestionActivity.class);
        assertTrue(set.isFinishing());

        PwdQuestionActivity question = start(PwdQuestionActivity.class, questionIntent);
        ((EditText) question.findViewById(R.id.answer)).setText("北京");
        question.findViewById(R.id.finish).performClick();
        confirmDialog();
        assertEquals("分身锁密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("最喜爱的电影", ServiceClient.getInstance().getQuestion());
        next(question, VirtualLockManagerActivity.class);
        assertFalse(ServiceClient.getInstance().isFirstSetup());

        Intent fromToolkit = new Intent().putExtra("from", "ToolKitFragment");
        VerifyPwdActivity verify = start(VerifyPwdActivity.class, fromToolkit);
        draw(verify, "0125");
        assertEquals("校验成功", ShadowToast.getTextOfLatestToast());
        next(verify, VirtualLockManagerActivity.class);
        assertTrue(verify.isFinishing());

        verify = start(VerifyPwdActivity.class, fromToolkit);
        verify.findViewById(R.id.forget).performClick();
        QuestionVerifyActivity answer = start(QuestionVerifyActivity.class, next(verify, QuestionVerifyActivity.class));
        assertEquals("最喜爱的电影", text(answer, R.id.question));
        ((EditText) answer.findViewById(R.id.answer)).setText("北京");
        answer.findViewById(R.id.finish).performClick();
        assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
        assertNull(ServiceClient.getInstance().getPassword());

        set = start(SetPwdActivity.class, next(answer, SetPwdActivity.class));
        draw(set, "3678");
        draw(set, "3678");
        assertEquals("3678", ServiceClient.getInstance().getPassword());
        next(set, VirtualLockManagerActivity.class);

        VirtualLockManagerActivity manager = start(VirtualLockManagerActivity.class, new Intent());
        manager.findViewById(R.id.text_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.password_clear).performClick();
        confirmDialog();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertNull(ServiceClient.getInstance().getPassword());
        assertNull(ServiceClient.getInstance().getQuestion());
        assertTrue(ServiceClient.getInstance().isFirstSetup());
    }

    @Test
    public void aLockedCloneAsksForThePatternWhenOpenedAndOpensAfterIt() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = File.createTempFile("app", ".apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertTrue(AppContext.get().installPackage(info.applicationInfo.publicSourceDir, 36, 1).success);
        ServiceClient.getInstance().savePassword("0125");
        ServiceClient.getInstance().setMode(info.packageName, 1);

        start(LoadingActivity.class, new Intent().putExtra("client_pkg_name", info.packageName));
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VerifyPwdActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra("skip", false));

        VerifyPwdActivity verify = start(VerifyPwdActivity.class, ask);
        draw(verify, "0125");
        Intent open = next(verify, LoadingActivity.class);
        assertEquals(info.packageName, open.getStringExtra("client_pkg_name"));
        assertTrue(open.getBooleanExtra("afterverify", false));
        assertFalse(ServiceClient.getInstance().needsVerify(info.packageName));
    }

    @Test
    public void aLockedAppIsStillLockedAfterTheAppRestarts() {
        // a restart leaves only the saved pattern and the app's lock; nothing is loaded in memory yet
        PrefsHelper.putValue(AppContext.current().getContext(), "virtuallock", "pwd", "0125");
        PrefsHelper.putValue(AppContext.current().getContext(), "lock", "com.example.chat", 1);
        assertTrue(ServiceClient.getInstance().isLockOn("com.example.chat"));
        assertEquals("0125", ServiceClient.getInstance().getPassword());
    }

    @Test
    public void patternsOfFewerThanFourPointsAndADifferentSecondDrawingAreRefused() {
        SetPwdActivity set = start(SetPwdActivity.class, new Intent());
        draw(set, "012");
        assertEquals("至少链接四个点，请重试", text(set, R.id.tip));
        draw(set, "0125");
        draw(set, "0124");
        assertEquals("与上一次输入不一致", text(set, R.id.tip));
        assertNull(ServiceClient.getInstance().getPassword());
        assertFalse(set.isFinishing());

        // the grid takes input again once the wrong drawing has been shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        draw(set, "0125");
        assertEquals("0125", ServiceClient.getInstance().getPassword());
    }

    @Test
    public void aWrongPatternOrAWrongAnswerIsRefused() {
        ServiceClient.getInstance().savePassword("0125");
        ServiceClient.getInstance().saveQuestion("你的出生地");
        ServiceClient.getInstance().saveAnswer("上海");

        VerifyPwdActivity verify = start(VerifyPwdActivity.class, new Intent().putExtra("from", "ToolKitFragment"));
        draw(verify, "0124");
        assertEquals("校验失败", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertNull(shadowOf(verify).getNextStartedActivity());

        QuestionVerifyActivity answer = start(QuestionVerifyActivity.class, new Intent());
        ((EditText) answer.findViewById(R.id.answer)).setText("上海 ");
        answer.findViewById(R.id.finish).performClick();
        assertEquals("密保答案错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0125", ServiceClient.getInstance().getPassword());
        assertNull(shadowOf(answer).getNextStartedActivity());
    }
}

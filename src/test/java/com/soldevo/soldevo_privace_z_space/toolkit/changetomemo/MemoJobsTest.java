package com.soldevo.soldevo_privace_z_space.toolkit.changetomemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Switch;

import backend.WithBackendStandIn;
import com.soldevo.businesslib.avatar.AvatarService;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.common.utils.GravitySensorManager;
import com.soldevo.soldevo_privace_z_space.loading.PrivateLoading;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.virtual.server.xphone.floatbutton.TopWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import soldevo.AppContext;
import soldevo.PackageManagerClient;
import soldevo.PluginTableDao;
import soldevo.ProtectionClient;
import soldevo.UserManager;
import soldevo.VipInfo;

/**
 * The memo disguise: the switches persisted, the default memo password row and its change,
 * and the floating button service; the memo plugin, downloaded, installed and opened in the space.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoJobsTest extends WithBackendStandIn {
    private static final Uri PASSWORD = Uri.parse("content://FloatContentProvider/private_password");
    private static final String MEMO = "com.soldevo.memorandum";

    @Before
    public void vip() {
        VipInfo vip = new VipInfo();
        vip.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
        vip.setStartDate(new Date(System.currentTimeMillis() + 86400000L));
        UserManager.getInstance().saveUserInfo(vip);
        // a fresh install has no memo password row yet
        RuntimeEnvironment.getApplication().getContentResolver().delete(PASSWORD, null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String storedPassword() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(PASSWORD, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("password")) : null;
        }
    }

    /** Turns the disguise on through the overlay-permission settings, as a first-time user does. */
    private static ChangeToMemoActivity switchOn(Intent intent) {
        ShadowSettings.setCanDrawOverlays(false);
        ChangeToMemoActivity memo = Robolectric.buildActivity(ChangeToMemoActivity.class, intent).setup().get();
        ((Switch) memo.findViewById(R.id.changetomemo_switch)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Intent settings = shadowOf(memo).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(memo).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return memo;
    }

    private static ResetPasswordActivity change(String old, String new1, String new2) {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.old_pwd_content)).setText(old);
        ((EditText) reset.findViewById(R.id.new_pwd_content1)).setText(new1);
        ((EditText) reset.findViewById(R.id.new_pwd_content2)).setText(new2);
        reset.findViewById(R.id.confirm_btn).performClick();
        return reset;
    }

    @Test
    public void theDisguiseIsTurnedOnAndItsPasswordChangedFromTheDefault() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_toolkit).performClick();
        idle();
        main.findViewById(R.id.changetomemo).performClick();
        Intent toMemo = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeToMemoActivity.class.getName(), toMemo.getComponent().getClassName());
        ChangeToMemoActivity memo = switchOn(toMemo);
        assertTrue(ProtectionClient.getInstance().isDisguiseOn());
        assertTrue(((Switch) memo.findViewById(R.id.changetomemo_switch)).isChecked());
        assertEquals(View.VISIBLE, memo.findViewById(R.id.changetodemo_ll).getVisibility());
        assertEquals(TopWindowService.class.getName(), shadowOf(memo).getNextStartedService().getComponent().getClassName());
        assertEquals("芝麻开门", storedPassword());

        ResetPasswordActivity reset = change("芝麻开门", "abcd1234", "abcd1234");
        assertEquals(reset.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertEquals("abcd1234", storedPassword());
    }

    @Test
    public void theFloatingBallSwitchKeepsItsOwnFlagAndIsShownAgain() {
        ChangeToMemoActivity memo = switchOn(new Intent());
        Switch ball = memo.findViewById(R.id.changetomemo_switch2);
        ball.setChecked(true);
        // the first use only explains the ball and puts the switch back
        assertFalse(ball.isChecked());
        assertFalse(ProtectionClient.getInstance().isFloatButtonShown());
        ball.setChecked(true);
        assertTrue(ProtectionClient.getInstance().isFloatButtonShown());
        assertFalse(ProtectionClient.getInstance().isShareIconShown());

        ChangeToMemoActivity again = Robolectric.buildActivity(ChangeToMemoActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.changetomemo_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.changetomemo_switch2)).isChecked());
    }

    @Test
    public void aPasswordChangeNeedsTheOldPasswordTwoEqualNewOnesAndFourCharacters() {
        switchOn(new Intent());
        ResetPasswordActivity reset = change("芝麻", "abcd1234", "abcd1234");
        assertEquals(reset.getString(R.string.old_pwd_error), ShadowToast.getTextOfLatestToast());
        reset = change("芝麻开门", "abcd1234", "abcd12345");
        assertEquals(reset.getString(R.string.new_pwd_different), ShadowToast.getTextOfLatestToast());
        reset = change("芝麻开门", "abc", "abc");
        assertEquals(reset.getString(R.string.pwd_against_rule), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertEquals("芝麻开门", storedPassword());
    }

    @Test
    public void theFloatingButtonIsDrawnAndTheCheckLoopEndsWithTheService() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<TopWindowService> controller = Robolectric.buildService(TopWindowService.class,
                new Intent().putExtra(TopWindowService.OPERATION_EXTRA, TopWindowService.OP_START)).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        assertEquals(1, views.size());

        controller.destroy();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertNotNull(controller.get());
    }

    /** Runs the main looper and the app's handler threads until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The memo service's start, followed through LoadingActivity and PrivateLoading: what the engine starts. */
    private static Intent openedBy(Intent avatar) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AvatarService.class.getName(), avatar.getComponent().getClassName());
        Robolectric.buildService(AvatarService.class, avatar).create().startCommand(0, 1);
        Robolectric.buildActivity(LoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Robolectric.buildActivity(PrivateLoading.class, shadowOf(app).getNextStartedActivity()).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theFloatingButtonDownloadsTheMemoInstallsItInTheSpaceAndOpensItThereAsAFlipDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_toolkit).performClick();
        idle();
        // the memo tile asks the backend for the memo plugin
        main.findViewById(R.id.changetomemo).performClick();
        waitFor(() -> PluginTableDao.queryByPackage(MEMO) != null);
        switchOn(shadowOf(main).getNextStartedActivity());
        shadowOf(app).clearStartedServices();

        Robolectric.buildService(TopWindowService.class).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        View button = views.get(views.size() - 1);
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);

        // the file that passed the md5 check is in the space, and the memo's launcher activity opens there
        assertEquals(1, PackageManagerClient.getInstance().getPackageInfo(MEMO, 0, 0).versionCode);
        Intent memo = openedBy(shadowOf(app).getNextStartedService());
        assertEquals(MEMO + ".MainActivity", memo.getComponent().getClassName());
        assertTrue(AppContext.get().isAppRunning(MEMO, 0));
        Robolectric.buildService(AvatarService.class, TopWindowService.getInstance().buildAvatarIntent("intent.soldevo.avatar.off"))
                .create().startCommand(0, 2);
        assertFalse(AppContext.get().isAppRunning(MEMO, 0));

        // a face-down flip opens it again
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        GravitySensorManager.getInstance().register();
        for (float z : new float[]{9.8f, -9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[]{0f, 0f, z}).setTimestamp(System.nanoTime()).build());
        }
        assertEquals(MEMO + ".MainActivity", openedBy(shadowOf(app).getNextStartedService()).getComponent().getClassName());
        assertTrue(AppContext.get().isAppRunning(MEMO, 0));
    }
}

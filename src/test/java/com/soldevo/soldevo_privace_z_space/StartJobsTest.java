package com.soldevo.soldevo_privace_z_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.application.PrivateSpaceApplication;
import com.soldevo.soldevo_privace_z_space.boot.ForegroundLockCallbacks;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.loading.PrivateLoading;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;
import com.soldevo.soldevo_privace_z_space.startup.GuideActivity;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.startup.MessageActivity;
import com.soldevo.soldevo_privace_z_space.startup.SplashActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import soldevo.ActivityMonitor;
import soldevo.AppContext;
import soldevo.AppGridFragment;
import soldevo.BinderCache;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ToolkitFragment;
import soldevo.UserManager;
import soldevo.VipInfo;

/** The start through the Application and the launcher, the guide, the main screen, and opening a clone. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends WithBackendStandIn {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The try button of the guide page on show. */
    private static View visibleTryButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_guide_try);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no try button on show");
    }

    @Test
    public void applicationRunsServerAndMainParts() {
        assertTrue(app instanceof PrivateSpaceApplication);
        // server part: the lock service is published, so its client reaches it
        assertNotNull(BinderCache.getBinder(12));
        // main part: the lifecycle callbacks are registered
        assertTrue(ActivityMonitor.getCallbacks() instanceof ForegroundLockCallbacks);
        assertTrue(AppContext.get().isMainProcess());
    }

    @Test
    public void firstRunGoesThroughGuideToMainAndLaterRunStraightToMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent toGuide = nextStarted();
        assertEquals(GuideActivity.class.getName(), target(toGuide));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        // the lifecycle callbacks keep the current screen, which the popups read
        assertFalse(TimeChangeReceiver.isCurrentActivityAllowed());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_show);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        visibleTryButton(pager).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(PrefsHelper.getBooleanValue(app, PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.isFirstKey, true));

        Intent toMain = nextStarted();
        assertEquals(MainActivity.class.getName(), target(toMain));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_homepage)).getText().toString());
        assertEquals("工具箱", ((TextView) main.findViewById(R.id.tv_toolkit)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_usercenter)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof AppGridFragment);
        main.findViewById(R.id.ll_toolkit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ToolkitFragment.class.getName()).isVisible());
        assertTrue(TimeChangeReceiver.isCurrentActivityAllowed());

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void shortcutToAppNotInSpaceIsRejected() {
        Intent intent = new Intent(app, LoadingActivity.class).putExtra("client_pkg_name", "com.example.absent");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        assertEquals("无效的快捷方式", ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isFinishing());
    }

    private void installOnDevice(String pkg) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.versionName = "3.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void openingACloneNeedsLoginThenRunsItThroughPrivateLoading() throws Exception {
        String pkg = "com.example.notes";
        installOnDevice(pkg);
        String apk = app.getPackageManager().getPackageInfo(pkg, 0).applicationInfo.publicSourceDir;
        assertTrue(AppContext.get().installPackage(apk, 36, 1).success);
        Intent shortcut = new Intent(app, LoadingActivity.class).putExtra("client_pkg_name", pkg);

        Robolectric.buildActivity(LoadingActivity.class, shortcut).setup();
        assertEquals(LoginActivity.class.getName(), target(nextStarted()));

        VipInfo user = new VipInfo();
        user.setVipId(7);
        user.setLevel(VipInfo.VipLevel.values()[0]);
        UserManager.getInstance().saveUserInfo(user);
        Robolectric.buildActivity(LoadingActivity.class, shortcut).setup();
        Intent toLoading = nextStarted();
        assertEquals(PrivateLoading.class.getName(), target(toLoading));
        assertEquals(pkg, toLoading.getStringExtra("client_pkg_name"));

        Robolectric.buildActivity(PrivateLoading.class, toLoading).setup();
        assertEquals(pkg + ".Main", target(nextStarted()));
        assertTrue(AppContext.get().isAppRunning(pkg, 0));
    }

    @Test
    public void messageIconOpensTheNoticesFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openMessages();
        Intent toMessages = nextStarted();
        assertEquals(MessageActivity.class.getName(), target(toMessages));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, toMessages).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("欢迎使用", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.GONE, messages.findViewById(R.id.tv_message_empty).getVisibility());
    }
}

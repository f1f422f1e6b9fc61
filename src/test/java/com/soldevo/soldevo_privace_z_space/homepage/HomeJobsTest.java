package com.soldevo.soldevo_privace_z_space.homepage;

import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.openImportList;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.openMain;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.phoneApp;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.tapImport;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.startup.MessageActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.fakeapp.AppFakeActivity;
import com.soldevo.soldevo_privace_z_space.plug.DownLoadPlugActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.fakeapp.FakeSucActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.diskManager.DiskManagerActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowShortcutManager;

import java.lang.reflect.Field;
import java.util.Map;

import soldevo.AppGridFragment;
import soldevo.ClientPackageManager;
import soldevo.OptimizeSpeedDialog;
import soldevo.PrefsHelper;

/**
 * The home grid and its long-press sheet, and the fake name and uninstall, as the main
 * screen runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends WithBackendStandIn {
    private static final String PKG = "com.example.notes";
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ImportJobsTest.loginVip(app);
        phoneApp(app, PKG, "便签", "armeabi-v7a");
        main = openMain();
        tapImport(openImportList(1), PKG);
        waitFor(() -> AppGridFragment.adapter.getItemCount() == 2);
    }

    private View tile(int position) {
        RecyclerView grid = main.findViewById(R.id.rv_content);
        RecyclerView.ViewHolder holder = AppGridFragment.adapter.createViewHolder(grid, AppGridFragment.adapter.getItemViewType(position));
        AppGridFragment.adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private Dialog longPress() {
        tile(0).findViewById(R.id.iv_cloneAppIcon).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingACloneOpensItThroughTheLoadingScreen() {
        // the first tap only asks for the permission settings, once
        tile(0).findViewById(R.id.iv_cloneAppIcon).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dialog_cancel).performClick();

        View tile = tile(0);
        tile.findViewById(R.id.iv_cloneAppIcon).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PKG, started.getStringExtra("client_pkg_name"));
    }

    @Test
    public void aFakeNameShowsOnTheGridAndResetRestoresIt() {
        AppFakeActivity fake = Robolectric.buildActivity(AppFakeActivity.class,
                new Intent(app, AppFakeActivity.class).putExtra("avatar", PKG)).setup().get();
        ((EditText) fake.findViewById(R.id.name)).setText("计算器");
        fake.findViewById(R.id.set).performClick();
        assertEquals(FakeSucActivity.class.getName(), shadowOf(fake).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ClientPackageManager.getInstance().getByPackage(PKG).isFakeName());

        main.findViewById(R.id.ll_homepage).performClick();
        ((soldevo.AppGridFragment) main.getSupportFragmentManager().findFragmentByTag(AppGridFragment.class.getName())).reloadApps();
        assertEquals("计算器", ((TextView) tile(0).findViewById(R.id.tv_cloneAppName)).getText().toString());

        fake = Robolectric.buildActivity(AppFakeActivity.class,
                new Intent(app, AppFakeActivity.class).putExtra("avatar", PKG)).setup().get();
        fake.findViewById(R.id.reset).performClick();
        assertFalse(ClientPackageManager.getInstance().getByPackage(PKG).isFakeName());
        ((soldevo.AppGridFragment) main.getSupportFragmentManager().findFragmentByTag(AppGridFragment.class.getName())).reloadApps();
        assertEquals("便签", ((TextView) tile(0).findViewById(R.id.tv_cloneAppName)).getText().toString());
    }

    @Test
    public void uninstallingFromTheSheetRemovesCloneRecordAndShortcut() throws Exception {
        PrefsHelper.putValue(app, "KjInfo", "isFirst", false);
        longPress().findViewById(R.id.tv_kuaijiefangshi).performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(PKG, shortcuts.getPinnedShortcuts().get(0).getId());

        longPress().findViewById(R.id.tv_uninstall).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.select_dialog_sure).performClick();
        waitFor(() -> AppGridFragment.adapter.getItemCount() == 1);

        assertNull(ClientPackageManager.getInstance().getByPackage(PKG));
        // a pinned shortcut can only be disabled; the stand-in launcher keeps those apart
        Field disabled = ShadowShortcutManager.class.getDeclaredField("disabledPinnedShortcuts");
        disabled.setAccessible(true);
        assertTrue(((Map<?, ?>) disabled.get(null)).containsKey(PKG));
    }

    @Test
    public void theUserCentreRowsOpenTheirScreens() throws Exception {
        main.findViewById(R.id.ll_usercenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        int[] rows = {R.id.mine_diskmanager, R.id.mine_setting, R.id.mine_plug};
        Class<?>[] screens = {DiskManagerActivity.class, SettingActivity.class, DownLoadPlugActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // the rows share one listener that drops a click within a second of the last one
            Thread.sleep(1100);
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void assertShown(ImageView icon) {
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getDrawable() != null);
    }

    @Test
    public void theTitleBarIconsShowAndOpenTheirScreensAndTheSelectedTabStandsOut() throws Exception {
        View title = main.findViewById(R.id.title_home);
        ImageView messages = title.findViewById(R.id.image_next), speedUp = title.findViewById(R.id.image_clear);
        assertShown(messages);
        assertShown(speedUp);
        messages.performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the title's controls share one listener that drops a click within a second of the last one
        Thread.sleep(1100);
        speedUp.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptimizeSpeedDialog && ShadowDialog.getLatestDialog().isShowing());

        TextView home = main.findViewById(R.id.tv_homepage), toolkit = main.findViewById(R.id.tv_toolkit);
        int selected = home.getCurrentTextColor(), other = toolkit.getCurrentTextColor();
        assertNotEquals(selected, other);
        main.findViewById(R.id.ll_toolkit).performClick();
        assertEquals(selected, toolkit.getCurrentTextColor());
        assertEquals(other, home.getCurrentTextColor());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView back = settings.findViewById(R.id.image_back);
        assertShown(back);
        back.performClick();
        assertTrue(settings.isFinishing());
    }
}

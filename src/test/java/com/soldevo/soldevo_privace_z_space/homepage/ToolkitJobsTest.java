package com.soldevo.soldevo_privace_z_space.homepage;

import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.openImportList;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.openMain;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.phoneApp;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.tapImport;
import static com.soldevo.soldevo_privace_z_space.homepage.ImportJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.loading.PrivateLoading;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.notificationfake.NotificationFakeActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.permanent.ChangeAppStatus;
import com.soldevo.soldevo_privace_z_space.toolkit.typepretend.PretendManagerActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.typepretend.TypePretendActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualCall.VirtualCallActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.windowhide.WindowHideActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import soldevo.AppContext;
import soldevo.AppFlagManager;
import soldevo.AppGridFragment;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.UserManager;

/**
 * The toolkit tab's tiles and their screens, as the main screen opens them:
 * the gates, the switches that persist, the model pretend badge and the contacts plugin check.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitJobsTest extends WithBackendStandIn {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void loginVip() {
        ImportJobsTest.loginVip(app);
    }

    private String openTile(MainActivity main, int tile) throws InterruptedException {
        // all tiles share one listener that drops a click within a second of the last one
        Thread.sleep(1100);
        main.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachToolkitTileOpensItsScreenBehindItsGate() throws Exception {
        UserManager.getInstance().clearUser();
        MainActivity main = openMain();
        main.findViewById(R.id.ll_toolkit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();

        // gated tiles send a logged-out user to the login screen
        assertEquals(LoginActivity.class.getName(), openTile(main, R.id.privatecontact));
        assertEquals(NotificationFakeActivity.class.getName(), openTile(main, R.id.notificationfake));
        assertEquals(PretendManagerActivity.class.getName(), openTile(main, R.id.typepretend));
        assertEquals(VirtualCallActivity.class.getName(), openTile(main, R.id.virtualcall));
    }

    @Test
    public void theContactsTileChecksThePluginAndSaysSoWhenItCantBeHad() {
        loginVip();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMain();
        main.findViewById(R.id.ll_toolkit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.privatecontact).performClick();
        // the stand-in offers the plugin; its download can't be stored here, and the tile says so
        waitFor(() -> app.getString(R.string.start_plugin_error_1).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theNotificationDisguiseSwitchAndCityPersistAndShowTheNotification() {
        loginVip();
        NotificationFakeActivity screen = Robolectric.buildActivity(NotificationFakeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.notificationfake_city)).setText("北京");
        screen.findViewById(R.id.notificationfake_save).performClick();
        ((Switch) screen.findViewById(R.id.notificationfake_switch)).setChecked(true);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        NotificationFakeActivity again = Robolectric.buildActivity(NotificationFakeActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.notificationfake_switch)).isChecked());
        assertEquals("北京", ((EditText) again.findViewById(R.id.notificationfake_city)).getText().toString());
        ((Switch) again.findViewById(R.id.notificationfake_switch)).setChecked(false);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aModelChosenForACloneShowsOnItsGridBadgeAfterReopening() throws Exception {
        loginVip();
        phoneApp(app, "com.example.notes", "便签", "armeabi-v7a");
        MainActivity main = openMain();
        tapImport(openImportList(1), "com.example.notes");
        waitFor(() -> AppGridFragment.adapter.getItemCount() == 2);

        TypePretendActivity pretend = Robolectric.buildActivity(TypePretendActivity.class,
                new Intent(app, TypePretendActivity.class).putExtra("client_pkg_name", "com.example.notes")).setup().get();
        ListView models = pretend.findViewById(R.id.typepretend_list);
        waitFor(() -> models.getAdapter().getCount() > 0);
        models.performItemClick(null, 0, 0);

        MainActivity reopened = openMain();
        RecyclerView grid = reopened.findViewById(R.id.rv_content);
        RecyclerView.ViewHolder holder = AppGridFragment.adapter.createViewHolder(grid, AppGridFragment.adapter.getItemViewType(0));
        AppGridFragment.adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.mock).getVisibility());
    }

    @Test
    public void windowHideGoesHomeOnEachToggleAndKeepsLaunchedClonesOutOfRecentsWhileOn() throws Exception {
        loginVip();
        PrefsHelper.putValue(app, PrefKeys.WindowHideKeys.windowHideKey, PrefKeys.WindowHideKeys.isFirstKey, false);
        phoneApp(app, "com.example.notes", "便签", "armeabi-v7a");
        assertTrue(AppContext.get().installPackage(app.getCacheDir() + "/com.example.notes.apk", 36, 1).success);
        Switch hideSwitch = Robolectric.buildActivity(WindowHideActivity.class).setup().get().findViewById(R.id.windowhide_switch);
        for (boolean on : new boolean[]{true, false}) {
            shadowOf(app).clearNextStartedActivities();
            hideSwitch.setChecked(on);
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_MAIN, home.getAction());
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            Robolectric.buildActivity(PrivateLoading.class, new Intent().putExtra("client_pkg_name", "com.example.notes")).setup();
            Intent clone = shadowOf(app).getNextStartedActivity();
            assertEquals("com.example.notes.Main", clone.getComponent().getClassName());
            assertEquals(on, (clone.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);
        }
    }

    @Test
    public void aFileThatIsNoApkIsNotImportedAndStaysWhereItWas() throws Exception {
        File junk = new File(app.getCacheDir(), "notes.apk");
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        assertFalse(AppContext.get().installPackage(junk.getPath(), 36, 1).success);
        assertTrue(junk.isFile());
        assertEquals(3, junk.length());
    }

    @Test
    public void windowHideAndUninstallProtectionSwitchesShowTheirStateAgain() throws Exception {
        loginVip();
        WindowHideActivity hide = Robolectric.buildActivity(WindowHideActivity.class).setup().get();
        Switch hideSwitch = hide.findViewById(R.id.windowhide_switch);
        hideSwitch.setChecked(true);
        // the first use only explains the feature and turns the switch back
        assertFalse(hideSwitch.isChecked());
        hideSwitch.setChecked(true);
        assertTrue(Robolectric.buildActivity(WindowHideActivity.class).setup().get()
                .<Switch>findViewById(R.id.windowhide_switch).isChecked());

        phoneApp(app, "com.example.notes", "便签", "armeabi-v7a");
        openMain();
        tapImport(openImportList(1), "com.example.notes");
        waitFor(() -> AppGridFragment.adapter.getItemCount() == 2);
        Intent open = new Intent(app, ChangeAppStatus.class).putExtra("packageName", "com.example.notes");
        // a VIP import keeps the space's own copy: protection is on
        Switch protect = Robolectric.buildActivity(ChangeAppStatus.class, open).setup().get().findViewById(R.id.bt_off_on);
        assertTrue(protect.isChecked());
        protect.setPressed(true);
        protect.performClick();
        // the phone still has the app: turning it off asks first ("仍然关闭" turns it off)
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> AppFlagManager.getInstance().getFlag("com.example.notes") == 1);
        assertFalse(Robolectric.buildActivity(ChangeAppStatus.class, open).setup().get()
                .<Switch>findViewById(R.id.bt_off_on).isChecked());
    }
}

package com.soldevo.soldevo_privace_z_space.toolkit.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.BackupToast;
import soldevo.ClientPackageManager;
import soldevo.VirtualPaths;

/**
 * Backup and restore: two clones' data folders copied to Documents/dataBackup with their
 * times, restored, and the backup deleted; nothing chosen is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest extends WithBackendStandIn {
    private static final String[] CLONES = {"com.example.notes", "com.example.chat"};

    @Before
    public void twoClonesWithData() throws IOException {
        for (String pkg : CLONES) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = File.createTempFile("app", ".apk").getPath();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            assertTrue(AppContext.get().installPackage(info.applicationInfo.publicSourceDir, 36, 1).success);
            AppInfo2 app = new AppInfo2();
            app.setPackageName(pkg);
            app.setAppName(pkg);
            ClientPackageManager.getInstance().add(app);
            write(dataFile(pkg), "data of " + pkg);
            write(sdcardFile(pkg), "files of " + pkg);
        }
    }

    private static File dataFile(String pkg) {
        return new File(VirtualPaths.getUserDataDir(0, pkg), "shared_prefs/settings.xml");
    }

    private static File sdcardFile(String pkg) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/files/note.txt");
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first line of the last BackupToast shown, or null. */
    private static String backupToast() {
        String text = null;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast instanceof BackupToast) {
                text = ((TextView) toast.getView().findViewById(R.id.complete_tv_tip)).getText().toString();
            }
        }
        return text;
    }

    @Test
    public void twoClonesAreBackedUpWithTheirTimesAndRestoredWithTheirData() throws Exception {
        BackupAndReductionActivity menu = Robolectric.buildActivity(BackupAndReductionActivity.class).setup().get();
        menu.findViewById(R.id.backup_ing).performClick();
        Intent toBackup = shadowOf(menu).getNextStartedActivity();
        assertEquals(BackActivity.class.getName(), toBackup.getComponent().getClassName());
        BackActivity back = Robolectric.buildActivity(BackActivity.class, toBackup).setup().get();
        assertEquals(2, ((ListView) back.findViewById(R.id.app_listview)).getAdapter().getCount());
        back.findViewById(R.id.select_all).performClick();
        assertEquals("开始备份(2)", ((TextView) back.findViewById(R.id.start_backup)).getText().toString());
        back.findViewById(R.id.start_backup).performClick();
        waitFor(() -> backupToast() != null);
        assertEquals("成功备份2个应用", backupToast());
        // each row now shows its backup and the time it was taken (from time.json)
        for (int i = 0; i < 2; i++) {
            View row = row(back.findViewById(R.id.app_listview), i);
            assertEquals("已备份", ((TextView) row.findViewById(R.id.is_backup)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}"));
        }

        write(dataFile(CLONES[0]), "changed");
        assertTrue(sdcardFile(CLONES[1]).delete());
        ShadowToast.reset();

        menu.findViewById(R.id.reduction).performClick();
        Intent toRestore = shadowOf(menu).getNextStartedActivity();
        assertEquals(ReductionActivity.class.getName(), toRestore.getComponent().getClassName());
        ReductionActivity restore = Robolectric.buildActivity(ReductionActivity.class, toRestore).setup().get();
        assertEquals(2, ((ListView) restore.findViewById(R.id.app_reduction_listview)).getAdapter().getCount());
        restore.findViewById(R.id.reduction_select_all).performClick();
        restore.findViewById(R.id.start_reduction).performClick();
        waitFor(() -> backupToast() != null);
        assertEquals("成功恢复2个应用数据", backupToast());
        assertEquals("data of " + CLONES[0], read(dataFile(CLONES[0])));
        assertEquals("files of " + CLONES[1], read(sdcardFile(CLONES[1])));

        // the user deletes Documents/time.json by hand: the restore screen still lists both backups
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "time.json").delete());
        ReductionActivity again = Robolectric.buildActivity(ReductionActivity.class).setup().get();
        assertEquals(2, ((ListView) again.findViewById(R.id.app_reduction_listview)).getAdapter().getCount());
    }

    @Test
    public void nothingChosenIsRefusedAndDeletingDropsTheBackup() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.findViewById(R.id.start_backup).performClick();
        assertEquals("请选择软件", ShadowToast.getTextOfLatestToast());
        back.findViewById(R.id.delete_data).performClick();
        assertEquals("请选择需要删除备份数据的软件", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        back.findViewById(R.id.select_all).performClick();
        back.findViewById(R.id.start_backup).performClick();
        waitFor(() -> backupToast() != null);
        ShadowToast.reset();

        back.findViewById(R.id.select_all).performClick();
        back.findViewById(R.id.delete_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor(() -> backupToast() != null);
        assertEquals("成功清理2个应用数据", backupToast());
        assertEquals("未备份", ((TextView) row(back.findViewById(R.id.app_listview), 0).findViewById(R.id.is_backup)).getText().toString());
        assertEquals(0, ((ListView) Robolectric.buildActivity(ReductionActivity.class).setup().get()
                .findViewById(R.id.app_reduction_listview)).getAdapter().getCount());
        assertTrue(dataFile(CLONES[0]).exists());
    }
}

package com.soldevo.soldevo_privace_z_space;

import android.os.Environment;

import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import soldevo.VirtualPaths;

/**
 * Backs up a clone's data folders (its private data in the space and its Android/data folder) to
 * Documents/dataBackup/..., under the same paths, restores them and deletes the backup. Backup
 * times are kept by the caller in Documents/time.json.
 */
public class BackupManager {
    private static final String DATA_PATH = "/data/data/plugins/0/data/";
    private static final String SDCARD_PATH = "/storage/emulated/0/Android/data/";

    private static File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

    private static File dataDir(String pkg) {
        return VirtualPaths.getUserDataDir(0, pkg);
    }

    private static File sdcardDir(String pkg) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
    }

    private static File dataBackup(String pkg) {
        return new File(new File(documentsDir, "dataBackup"), DATA_PATH + pkg);
    }

    private static File sdcardBackup(String pkg) {
        return new File(new File(documentsDir, "dataBackup"), SDCARD_PATH + pkg);
    }

    /** Whether the clone has data to back up. */
    public static boolean hasBackupData(String pkg) {
        return dataDir(pkg).exists() || sdcardDir(pkg).exists();
    }

    /** Whether a backup of the clone exists. */
    public static boolean hasBackup(String pkg) {
        return dataBackup(pkg).exists() || sdcardBackup(pkg).exists();
    }

    /** Replaces the clone's backup with a copy of its data folders. */
    public static void backupAppData(String pkg) {
        replace(dataDir(pkg), dataBackup(pkg));
        replace(sdcardDir(pkg), sdcardBackup(pkg));
    }

    /** Replaces the clone's data folders with their backup. */
    public static void restoreAppData(String pkg) {
        replace(dataBackup(pkg), dataDir(pkg));
        replace(sdcardBackup(pkg), sdcardDir(pkg));
    }

    private static void replace(File from, File to) {
        if (from.exists()) {
            FileStorage.deleteRecursively(to);
            FileStorage.copyRecursively(from, to);
        }
    }

    /** Deletes the clone's backup; true when there was one and it is gone. */
    public static boolean deleteAppData(String pkg) {
        if (!hasBackup(pkg)) {
            return false;
        }
        FileStorage.deleteRecursively(dataBackup(pkg));
        FileStorage.deleteRecursively(sdcardBackup(pkg));
        return !hasBackup(pkg);
    }

    /** Drops the clone's backup time from Documents/time.json. */
    public static void deleteDataPlaceholder(String pkg) {
        File timeFile = new File(documentsDir, "time.json");
        JSONObject times = timeFile.exists() ? FileStorage.readJsonFile(timeFile) : null;
        if (times == null || times.remove(pkg) == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(timeFile)) {
            out.write(times.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

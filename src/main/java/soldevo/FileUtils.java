package soldevo;

import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;

import java.io.File;
import java.io.IOException;

/** File operations of the engine and the download screens; most are FileStorage's. */
public class FileUtils {

    /** Creates dir/name as an empty file when missing (e.g. a .nomedia marker). */
    public static File createFile(File dir, String name) {
        return FileStorage.ensureFile(dir, name);
    }

    /** Where downloaded plugin APKs go; null when external storage is not mounted. */
    public static File getDownloadFile(String name) {
        return FileStorage.getOtherFile(name);
    }

    public static File getCacheFile(String name) {
        return getDownloadFile(name);
    }

    public static boolean checkMd5(File file, String md5) throws IOException {
        return file.exists() && !TextUtils.isEmpty(md5) && md5.equals(FileHasher.hash(file));
    }

    public static boolean checkHash(File file, String md5) throws IOException {
        return checkMd5(file, md5);
    }

    public static boolean deleteRecursively(File file) {
        return FileStorage.deleteRecursively(file);
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    public static boolean copyFile(File source, File target) {
        return FileStorage.copyFile(source, target);
    }

    public static void chmod(String path, int mode) throws ErrnoException {
        Os.chmod(path, mode);
    }

    public static boolean isSymlink(File file) throws IOException {
        File parent = file.getParentFile();
        File canonicalDir = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
        return !canonicalDir.getCanonicalFile().equals(canonicalDir.getAbsoluteFile());
    }
}

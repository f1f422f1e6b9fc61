package soldevo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * File work of the private album: stores a picked photo or video in the album folder under a new
 * name without its media suffix, copies stored files out again (share, save back to the gallery),
 * lists and deletes them.
 */
public class FileCopier {

    public interface Callback {
        /** Receives the name the file was stored under. */
        String onCopied(String newFileName);
    }

    /**
     * Copies srcPath into destDir under a new name; the callback runs only when the copy worked.
     */
    public static void copy(String srcPath, String srcName, String destDir, Callback callback) {
        String newFileName = UUID.randomUUID().toString().replace("-", "");
        if (copyFile(srcPath, new File(destDir, newFileName).getPath()) && callback != null) {
            callback.onCopied(newFileName);
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the stored file back to the place it was imported from (truePath, or trueName inside
     * truePath when that is a folder).
     */
    public static boolean restoreFile(String storedPath, String trueName, String truePath, Callback callback) {
        File dest = new File(truePath);
        if (dest.isDirectory()) {
            dest = new File(dest, trueName);
        }
        boolean copied = copyFile(storedPath, dest.getPath());
        if (copied && callback != null) {
            callback.onCopied(dest.getName());
        }
        return copied;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Full paths of the files directly in dir. */
    public static List<String> listFiles(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }
}

/*
 * Static helpers for the app's files on external storage. Two root resolvers build
 * "soldevo_private_z_space/soldevo" under either the shared external storage directory or the
 * app-specific external files directory "ttt", return null unless storage is mounted, and put a
 * .nomedia marker in the root. ensureDir and ensureFile create folders and files beneath a root,
 * and the media and other getters are built on them, so a null root passes through as null. The
 * remaining helpers copy, delete, hash-check, encode and decode files, and most of them report I/O
 * failure as false or null instead of throwing.
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import soldevo.FileUtils;

public class FileStorage {
    /**
     * This is a relative path appended to whichever base directory getRootDir resolves, and the
     * "/" splits it into two nested folders.
     */
    public final static String ROOT_DIR = "soldevo_private_z_space" + "/" + "soldevo";
    /**
     * 广告文件目录
     */
    private final static String ADS_DIR = "ads";
    private final static String AD_DIR = "ad";
    private final static String BACKGROUND_DIR = "background";
    private final static String SHARE_DIR = "share";
    /**
     * 模块目录
     */
    private final static String MODULE_DIR = "module";
    private final static String MEDIA_DIR = "media";
    private final static String OTHER_DIR = "other";
    private final static String ICON_DIR = "icon";
    private final static String BACKUP_DIR = "backup";

    /**
     * Returns true only when the file exists, md5 is non-empty, and md5 exactly equals the
     * lowercase hex digest from Md5Digest.md5OfFile. A failed read yields "", so rejecting an
     * empty expected value first means a read error can never count as a match.
     */
    public static boolean verifyMd5(File file, String md5) {
        if (file.exists() == false) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        String md5OfFile = Md5Digest.md5OfFile(file);
        if (TextUtils.equals(md5, md5OfFile)) {
            return true;
        }
        return false;
    }

    /**
     * Creates root and then root/dirName if either is missing, and returns the child. The mkdirs
     * results are ignored, so the returned File may not exist if creation failed. A null root, as
     * the resolvers return for unmounted storage, gives null.
     */
    public static File ensureDir(File root, String dirName) {
        if (root == null) {
            return null;
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        File rt = new File(root, dirName);
        if (!rt.exists()) {
            rt.mkdirs();
        }
        return rt;
    }

    /**
     * Works like ensureDir but creates an empty file instead of a folder. An IOException during
     * creation is only printed, and an existing file is returned as-is without being truncated.
     */
    public static File ensureFile(File root, String fileName) {
        if (root == null) {
            return null;
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        File rt = new File(root, fileName);
        if (!rt.exists()) {
            try {
                rt.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rt;
    }

    public static File getMediaDir() {
        return ensureDir(getRootDir(), MEDIA_DIR);
    }

    public static File getMediaDir(Context context) {
        return ensureDir(getRootDir(context), MEDIA_DIR);
    }

    public static File getSubDir(File root, String subDir) {
        File dir = ensureDir(root, subDir);
        return dir;
    }

    public static File getRootSubDir(String subDir) {
        return getSubDir(getRootDir(), subDir);
    }

    public static File getMediaFile(String fileName) {
        File mediaDir = getMediaDir();
        if (mediaDir == null) {
            return null;
        }
        return new File(mediaDir, fileName);
    }

    /** The media file of that name when it has been downloaded, else null. */
    public static File findCachedFile(String fileName) {
        File file = getMediaFile(fileName);
        return file != null && file.exists() ? file : null;
    }

    public static File getMediaFile(String fileName, Context context) {
        File mediaDir = getMediaDir(context);
        if (mediaDir == null) {
            return null;
        }
        return new File(mediaDir, fileName);
    }

    /**
     * Resolves the shared external storage root. It returns null unless the state is exactly
     * MEDIA_MOUNTED, so read-only storage also yields null.
     */
    public static File getRootDir() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        File root = new File(sdcardDir, ROOT_DIR);
        if (!root.exists()) {
            root.mkdirs();
        }
        // The .nomedia file is requested on every call, not only when the root is first created.
        // By Android convention, it keeps the media scanner from indexing this folder.
        FileUtils.createFile(root, ".nomedia");
        return root;
    }

    /**
     * Uses the same folder layout as getRootDir, but bases it on the app-specific external files
     * directory of type "ttt". It is still gated on the shared storage state.
     */
    public static File getRootDir(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File sdcardDir = context.getExternalFilesDir("ttt");
        File root = new File(sdcardDir, ROOT_DIR);
        if (!root.exists()) {
            root.mkdirs();
        }
        FileUtils.createFile(root, ".nomedia");
        return root;
    }

    /**
     * 获取一个文件的名字没有后缀名
     */
    public static String getFileNameWithoutExt(String fileName) {
        int index = fileName.lastIndexOf("/");
        int lastIndex = fileName.lastIndexOf(".");
        // Both a slash and a dot are required. For example, "/a/b/app.apk" gives "app", while
        // "app.apk" without a slash, or "/a/b/app" without a dot, gives null.
        if (index != -1 && lastIndex != -1) {
            String packageName = fileName.substring(index + 1, lastIndex);
            return packageName;
        } else {
            return null;
        }
    }

    public static File getOtherDir() {
        return ensureDir(getRootDir(), OTHER_DIR);
    }

    public static File getOtherFile(String fileName) {
        File otherDir = getOtherDir();
        if (otherDir == null) {
            return null;
        }
        return new File(otherDir, fileName);
    }

    /**
     * 删除目录下的文件
     *
     * @param file 目录路径
     */
    public static void clearDirectory(String file) {
        // Deletes only regular files directly inside the directory. Subdirectories and their
        // contents are left in place, and a path that is not a directory is ignored.
        if (file != null) {
            File f = new File(file);
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File c : files) {
                    if (c.exists() && c.isFile()) {
                        c.delete();
                    }
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param file
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File file) {
        // Permissions are widened before anything is deleted. Children are then removed
        // depth-first, because a non-empty directory cannot be deleted. The return value reflects
        // only the final delete of the file passed in, not the deletes of its children.
        if (file.exists()) {
            file.setReadable(true);
            file.setWritable(true);
            file.setExecutable(true);
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            for (String child : children) {
                deleteRecursively(new File(file, child));
            }
        }
        return file.delete();
    }

    /**
     * 获取缩略图的Base64字符串
     */
    public static String getThumbnailBase64(Bitmap thumbnail, String url) {
        // The cache name is the MD5 of url + "_thumb", so the same url always maps to the same
        // media file. If that file already exists it is reused, and the bitmap passed in is not
        // written.
        String path = Md5Digest.md5(url + "_thumb");

        File picThumbPath = getMediaFile(path + ".jpg");
        if (picThumbPath == null) {
            return null;
        }
        FileOutputStream thumbOutputStream;
        try {
            if (!picThumbPath.exists()) {
                // 不存在,保存到到sd卡
                thumbOutputStream = new FileOutputStream(picThumbPath);
                if (compressToJpeg(thumbnail, thumbOutputStream)) {
                    thumbOutputStream.flush();
                }
                thumbOutputStream.close();
            }

            // The whole file is read into memory and encoded with NO_WRAP, so the string contains
            // no line breaks. Any exception along the way returns null.
            FileInputStream inputStream = new FileInputStream(picThumbPath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int length;
            while ((length = inputStream.read(buf)) >= 0) {
                byteArrayOutputStream.write(buf, 0, length);
            }
            inputStream.close();
            return new String(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeBase64ToFile(String base64, String savePath) {
        // Decodes the NO_WRAP Base64 text and overwrites savePath with the resulting bytes. It
        // returns false if the file cannot be opened or written.
        byte[] downloadBuffer = Base64.decode(base64, Base64.NO_WRAP);
        for (int i = 0; i < downloadBuffer.length; ++i) {
            if (downloadBuffer[i] < 0) {//调整异常数据
                downloadBuffer[i] += 256;
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            fos.write(downloadBuffer);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean compressToJpeg(Bitmap bitmap, FileOutputStream outputStream) {
        // Uses JPEG quality 40 on the 0–100 scale. It returns the compress success flag and leaves
        // the stream open, so closing it is the caller's job.
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
    }


    /**
     * 拷贝文件
     *
     * @param srcFile  源文件
     * @param destFile 目标路径
     */
    public static boolean copyFile(File srcFile, File destFile) {
        // Missing parent folders of destFile are created first. If the source does not exist, the
        // method returns false and destFile is not created. Any exception, including a null
        // parent, is caught and also gives false.
        boolean result = false;
        try {
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            if (srcFile.exists()) {
                InputStream in = new FileInputStream(srcFile);
                OutputStream out = new FileOutputStream(destFile);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String formatSizeUnits(String oldString) {
        String[] chineseUnits = new String[]{"千字节", "兆字节", "吉字节", "太字节", "拍字节", "字节"};
        String[] englishUnits = new String[]{"KB", "MB", "GB", "TB", "PB", "B"};
        // Only the first unit found is replaced, in array order. The plain byte unit comes last
        // because it is a suffix of every other Chinese unit: "12 兆字节" matches 兆字节 first and
        // becomes "12 MB", not "12 兆B".
        for (int i = 0; i < chineseUnits.length; i++) {
            String chineseUnit = chineseUnits[i];
            if (oldString.contains(chineseUnit)) {
                oldString = oldString.replace(chineseUnit, englishUnits[i]);
                break;
            }
        }
        return oldString;
    }

    public static File saveBitmap(Bitmap bitmap, String fileName) {
        File f = getOtherFile(fileName + ".jpg");
        if (f == null) {
            return null;
        }
        boolean result = false;
        try {
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(f);
            // PNG compression is lossless, so the quality value 90 has no effect on the output.
            // The method returns the file on success, or null without mounted storage or on an I/O
            // failure.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result) {
            return f;
        }
        return null;
    }

    /**
     * 复制文件以及文件夹
     *
     * @param source
     * @param target
     */
    public static void copyRecursively(File source, File target) {
        try {
            if (!target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            // Files are copied in 10 KB chunks, and directories recurse once per child. Only
            // IOException is caught, and it stops the copy at that point, which can leave a
            // partial tree behind.
            if (!source.isDirectory()) {
                InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(target);
                byte[] buf = new byte[10 * 1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } else {
                String[] list = source.list();
                for (String fileOrDir : list) {
                    copyRecursively(new File(source, fileOrDir), new File(target, fileOrDir));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject readJsonFile(File file) {
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String readline;
            // Lines are joined without newlines, which is harmless between JSON tokens because
            // JSON treats newlines as whitespace.
            while ((readline = br.readLine()) != null) {
                result.append(readline);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        JSONObject jsonObject = null;
        try {
            // Empty or unreadable content gives an empty JSONObject, while text that fails to
            // parse gives null.
            if (!TextUtils.isEmpty(result)) {
                jsonObject = new JSONObject(result.toString());
            } else {
                jsonObject = new JSONObject();
            }
            Log.e("yxd", "jsonObject = " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

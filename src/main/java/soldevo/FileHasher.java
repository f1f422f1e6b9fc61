package soldevo;

import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** MD5 of a string (download URL to file name) or of a file's content (download check); see Md5Digest. */
public class FileHasher {

    public static String hash(String text) {
        return Md5Digest.md5(text);
    }

    public static String hashString(String text) {
        return hash(text);
    }

    public static String md5(String text) {
        return hash(text);
    }

    public static String hash(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return Md5Digest.md5OfFile(file);
    }

    public static String hashFile(File file) throws IOException {
        return hash(file);
    }

    public static String fileMd5(File file) throws IOException {
        return hash(file);
    }
}

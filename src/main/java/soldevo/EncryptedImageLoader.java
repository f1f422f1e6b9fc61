/*
 * Scrambles and restores files in place by XORing each of the first 1024 bytes, or the whole file
 * if it is shorter, with the low byte of its offset. XOR with the same value twice gives back the
 * original byte, so the encrypt and decrypt methods perform the identical operation. The copy
 * variants copy the file first and then toggle only the copy. decodeBitmap relies on this: it
 * toggles the file to plain, decodes a half-size bitmap, and toggles it back through FileCrypto,
 * which applies the same transform.
 */
package soldevo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class EncryptedImageLoader {
    private static final int HEADER_LENGTH = 1024;
    private static final String TAG = "yz";

    public static boolean encryptFile(String filePath) {
        return xorFileHeader(filePath);
    }

    public static boolean copyAndEncrypt(String sourcePath, String destPath) {
        if (!FileCopier.copyFile(sourcePath, destPath)) {
            return false;
        }
        return xorFileHeader(destPath);
    }

    public static boolean decryptFile(String filePath) {
        String tag = TAG;
        return xorFileHeader(filePath);
    }

    public static boolean copyAndDecrypt(String sourcePath, String destPath) {
        if (!FileCopier.copyFile(sourcePath, destPath)) {
            return false;
        }
        return xorFileHeader(destPath);
    }

    /**
     * Maps the header read-write and flips it in place. For example, the byte 0x41 at offset 3
     * becomes 0x42, and offset 259 reuses 259's low byte, 3. An empty file gives a length of 0, so
     * the loop never runs. Any exception is printed and reported as false.
     */
    private static boolean xorFileHeader(String filePath) {
        try {
            File file = new File(filePath);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long fileSize = raf.length();
            String tag = TAG;
            int headerLength = fileSize < HEADER_LENGTH ? (int)fileSize : HEADER_LENGTH;
            FileChannel channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, headerLength);
            for (int i = 0; i < headerLength; i++) {
                buffer.put(i, (byte)(buffer.get(i) ^ i));
            }
            // force writes the changed mapped bytes back to the file before the channel is closed.
            buffer.force();
            ((Buffer) buffer).clear();
            channel.close();
            raf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The second toggle must come after decoding, so that the file is left scrambled again. The
     * result is whatever decodeFile produced, null included.
     */
    public static Bitmap decodeBitmap(String path) {
        encryptFile(path);
        BitmapFactory.Options options = buildSampleOptions(2);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        FileCrypto.encryptFile(path);
        return bitmap;
    }

    /**
     * Requests a garbage collection before each decode and sets inSampleSize; a value of 2 decodes
     * a 4000x3000 image as 2000x1500.
     */
    private static BitmapFactory.Options buildSampleOptions(int inSampleSize){
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    public static String getFilePath(String path) {
        return null;
    }
}

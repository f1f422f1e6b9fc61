/*
 * Applies the same in-place XOR of a file's first 1024 bytes as EncryptedImageLoader, accepting
 * either a path or a File. The transform is its own inverse, so encryptFile and decryptFile are
 * interchangeable, and two calls in a row restore the file. The copy variants copy the source
 * through FileStorage and then toggle only the destination; this class never touches the source.
 */
package soldevo;

import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileCrypto {
    private static final int HEADER_LENGTH = 1024;

    public static boolean encryptFile(String filePath) {
        return xorFileHeader(filePath);
    }

    public static boolean encryptFile(File file) {
        return xorFileHeader(file);
    }

    public static boolean copyAndEncrypt(String sourcePath, String destPath) {
        if (!copyFile(sourcePath, destPath)) {
            return false;
        }
        return xorFileHeader(destPath);
    }

    /**
     * Returns true after delegating to FileStorage.copyFile. Unless that call throws, the
     * copy-and-toggle methods go on to the XOR step.
     */
    private static boolean copyFile(String sourcePath, String destPath) {
        File fileSrc = new File(sourcePath);
        File fileDst = new File(destPath);
        FileStorage.copyFile(fileSrc, fileDst);
        return true;
    }

    public static boolean decryptFile(String filePath) {
        return xorFileHeader(filePath);
    }

    public static boolean copyAndDecrypt(String sourcePath, String destPath) {
        if (!copyFile(sourcePath, destPath)) {
            return false;
        }
        return xorFileHeader(destPath);
    }

    /**
     * The header length is min(file size, 1024). Each header byte i is XORed with (byte) i, so
     * only the low eight bits of i count and the pattern repeats every 256 bytes. Failures are
     * printed and return false.
     */
    private static boolean xorFileHeader(String filePath) {
        try {
            RandomAccessFile raf = new RandomAccessFile(new File(filePath), "rw");
            long fileSize = raf.length();
            int headerLength = fileSize < HEADER_LENGTH ? (int) fileSize : HEADER_LENGTH;
            FileChannel channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, headerLength);
            for (int i = 0; i < headerLength; ++i) {
                buffer.put(i, (byte) (buffer.get(i) ^ i));
            }
            // force flushes the mapped changes to storage before the channel and file are closed.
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
     * Same transform as the path overload, starting from an existing File.
     */
    private static boolean xorFileHeader(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long fileSize = raf.length();
            int headerLength = fileSize < HEADER_LENGTH ? (int) fileSize : HEADER_LENGTH;
            FileChannel channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, headerLength);
            for (int i = 0; i < headerLength; ++i) {
                buffer.put(i, (byte) (buffer.get(i) ^ i));
            }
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
}

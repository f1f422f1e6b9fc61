// Stand-in for the virtual-app engine's native library copy: takes the 32-bit libraries
// (lib/armeabi-v7a, lib/armeabi or lib/x86) out of the APK into the app's lib folder.
package soldevo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibCopier {
    private static final String[] ABIS = {"lib/armeabi-v7a/", "lib/armeabi/", "lib/x86/"};

    public static void copy(File apk, File libDir) {
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : ABIS) {
                boolean found = false;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (!name.startsWith(abi) || !name.endsWith(".so") || name.indexOf('/', abi.length()) >= 0) {
                        continue;
                    }
                    found = true;
                    libDir.mkdirs();
                    try (InputStream in = zip.getInputStream(entry);
                         FileOutputStream out = new FileOutputStream(new File(libDir, name.substring(abi.length())))) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                if (found) {
                    return;
                }
            }
        } catch (IOException e) {
            // not an archive (or unreadable): no libraries to copy
        }
    }
}

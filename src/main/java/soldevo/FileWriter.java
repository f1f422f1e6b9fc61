/*
 * Streams an OkHttp response body into a file in 4096-byte chunks. A ProgressListener can veto the
 * write when the file exists, follow progress, and cancel midway. The method returns true only
 * when the whole stream was copied and flushed. A null body, a veto, a cancel or an IOException
 * returns false, and the finally block closes whichever streams were opened.
 */
package soldevo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileWriter {

    private static String TAG = "qb";

    public boolean writeBodyToFile (ResponseBody body,String filePath) {
        return writeBodyToFile(body,filePath,new DefaultProgressListener());
    }

    public boolean writeBodyToFile (ResponseBody body,String filePath,ProgressListener progressListener) {
        if (body == null) {
            return false;
        }
        if (progressListener != null) {
            // A true answer from onFileExists aborts before the file is opened. The default
            // listener deletes any existing file and answers false.
            if (progressListener.onFileExists(filePath)) {
                return false;
            }
        }
        try {
            File temp = new File(filePath);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // contentLength is -1 when the length is unknown, so the max passed to onProgress
                // can be -1.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(temp);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    if (progressListener != null) {
                        progressListener.onProgress(filePath, fileSizeDownloaded, fileSize);
                        // Cancel is checked after each chunk is written, so when this returns
                        // false the bytes written so far stay in the file.
                        if (progressListener.shouldCancel(filePath)) {
                            return false;
                        }
                    }
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    public interface ProgressListener {
        boolean onFileExists(String filePath);
        void onProgress(String filePath,long progress,long max);
        boolean shouldCancel(String filePath);
    }

    class DefaultProgressListener implements ProgressListener {

        @Override
        public boolean onFileExists(String filePath) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }

        @Override
        public void onProgress(String filePath, long progress, long max) {

        }

        @Override
        public boolean shouldCancel(String filePath) {
            return false;
        }
    }

}

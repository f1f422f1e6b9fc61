/*
 * Uses ApiRequest's download for plain GET file fetches. downloadFile gets the response and
 * streams its body to filePath through FileWriter. It returns false when the server answers with a
 * non-2xx code or when writing fails. The two overloads differ only in whether a caller's
 * ProgressListener replaces the default one, which deletes an existing file first.
 */
package soldevo;

import java.io.IOException;

import okhttp3.Response;

public class Downloader extends ApiRequest<String, String> {
    public Downloader () {
        super("");
    }

    public boolean downloadFile (final String URL,final String filePath)throws IOException {
        Response response = download(URL);
        if (response != null) {
            FileWriter writer = new FileWriter();
            return writer.writeBodyToFile(response.body(),filePath);
        }
        return false;
    }

    public boolean downloadFile (final String URL, final String filePath, FileWriter.ProgressListener progressListener)throws IOException {
        Response response = download(URL);
        if (response != null) {
            FileWriter writer = new FileWriter();
            return writer.writeBodyToFile(response.body(),filePath,progressListener);
        }
        return false;
    }

    @Override
    public String getName() {
        return "";
    }


    @Override
    public Class<String> getResponseClass() {
        return null;
    }

    @Override
    public boolean isPOST() {
        return false;
    }
}

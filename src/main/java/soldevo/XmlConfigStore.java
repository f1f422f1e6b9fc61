package soldevo;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A config read from an XML file of the app's files dir (getFileName()); each start tag goes to
 * parseEntry, which fills data. A missing or broken file leaves data empty.
 */
public abstract class XmlConfigStore {
    protected Object data;

    public XmlConfigStore(Context ctx) {
        data = createData();
        File file = new File(ctx.getFilesDir(), getFileName());
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    parseEntry(parser);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract Object createData();

    public abstract Object getData();

    public abstract void parseEntry(XmlPullParser parser);

    abstract String getFileName();
}

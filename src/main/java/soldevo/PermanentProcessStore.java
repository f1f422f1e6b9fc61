/*
 * Loads "PermanentProcess.xml" through XmlConfigStore into a map from package name to a string
 * value read from each "app" element. The constructor is public, so each instance parses and holds
 * its own map.
 */
package soldevo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PermanentProcessStore extends XmlConfigStore {
    private static String TAG = "uv";
    @Override
    Object createData() {
        return createMap();
    }

    @Override
    public Object getData() {
        return getMap();
    }

    public PermanentProcessStore(Context ctx) {
        super(ctx);
    }

    Map createMap() {
        return new HashMap<>();
    }

    @Override
    public void parseEntry(XmlPullParser parser) {
        String name = parser.getName();
        if ("app".equals(name)) {
            String pkg = parser.getAttributeValue(0);
            // A second attribute of "1" selects the third attribute as the value. Otherwise the
            // second attribute itself is stored. For example, (pkg, "1", "x") stores "x", and
            // (pkg, "0") stores "0".
            String sync = parser.getAttributeValue(1);
            if (pkg != null) {
                if ("1".equals(sync)) {
                    ((Map)data).put(pkg, parser.getAttributeValue(2));
                } else
                    ((Map)data).put(pkg, sync);
            }
        }
    }

    public Map <String, String> getMap() {
        return (Map)data;
    }

    @Override
    String getFileName() {
        return "PermanentProcess.xml";
    }
}

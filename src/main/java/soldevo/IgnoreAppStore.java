/*
 * Loads "IgnoreApp.xml" through XmlConfigStore into a HashMap of package names. Each "app" element
 * contributes its first attribute, and the same string is used as both key and value, so the map
 * acts as a set.
 */
package soldevo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class IgnoreAppStore extends XmlConfigStore {

    private static String TAG = "uu";

    @Override
    Object createData() {
        return createMap();
    }

    @Override
    public Object getData() {
        return getMap();
    }

    private static volatile IgnoreAppStore instance;

    /**
     * Only the first call creates the instance, so the Context passed on later calls is ignored.
     */
    public static XmlConfigStore getInstance(Context ctx) {
        if (null == instance) {
            synchronized (IgnoreAppStore.class) {
                if (null == instance) {

                    instance = new IgnoreAppStore(ctx);
                }
            }
        }
        return instance;
    }

    private IgnoreAppStore(Context ctx) {
        super(ctx);
    }

    Map createMap() {
        return new HashMap<>();
    }

    @Override
    public void parseEntry(XmlPullParser parser) {
        String name = parser.getName();
        if ("app".equals(name)) {
            // The attribute is read by position, not by name, so the package must be the element's
            // first attribute. A repeated package keeps a single entry.
            String pkg = parser.getAttributeValue(0);
            if (pkg != null) {
                ((Map) data).put(pkg, pkg);
            }
        }
    }

    public Map getMap() {
        return (Map) data;
    }

    @Override
    String getFileName() {
        return "IgnoreApp.xml";
    }
}

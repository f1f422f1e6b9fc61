package soldevo;

import android.content.res.AssetManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection on the framework's hidden AssetManager constructor and addAssetPath.
 */
public class AssetManagerRef {

    public static class CtorRef {
        public AssetManager newInstance() {
            try {
                Constructor<AssetManager> c = AssetManager.class.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class MethodRef {
        /** The cookie of the added path, 0 when it failed. */
        public int call(Object assetManager, String path) {
            try {
                Method m = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                m.setAccessible(true);
                return (Integer) m.invoke(assetManager, path);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static final CtorRef ctor = new CtorRef();
    public static final MethodRef addAssetPath = new MethodRef();
}

/*
 * A static, process-wide map from names to classes. register ignores a null name or class and
 * replaces the class of a name registered earlier. lookup returns null for a null or unknown name.
 */
package soldevo;

import java.util.HashMap;
import java.util.Map;

public class ClassRegistry {
    private static Map<String, Class> classRegistry = new HashMap<>();

    public static void register(String clazzName, Class<?> cls) {
        if (clazzName == null || cls == null) {
            return;
        }
        classRegistry.put(clazzName, cls);
    }

    public static Class<?> lookup(String clazzName) {
        if (clazzName == null) {
            return null;
        }
        return classRegistry.get(clazzName);
    }
}

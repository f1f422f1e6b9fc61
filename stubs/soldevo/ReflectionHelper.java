// Stand-in for the engine's reflection helper: reads a (hidden) field of a class or an object.
package soldevo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionHelper {
    private final Class<?> type;
    private final Object target;

    private ReflectionHelper(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static ReflectionHelper on(Class<?> type) {
        return new ReflectionHelper(type, null);
    }

    public static ReflectionHelper on(Object target) {
        return new ReflectionHelper(target.getClass(), target);
    }

    /** The field's value, looked up in the class and its superclasses; null when there is none. */
    public Object getFieldValue(String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}

package soldevo;

import android.app.Instrumentation;

import java.lang.reflect.Field;

/** Typed access to hidden framework fields used by the engine hooks. */
public class ReflectUtils {

    public static final FieldRef<Instrumentation> mInstrumentation = new FieldRef<>("android.app.ActivityThread", "mInstrumentation");

    public static class FieldRef<T> {
        private final String className;
        private final String fieldName;
        private Field field;

        FieldRef(String className, String fieldName) {
            this.className = className;
            this.fieldName = fieldName;
        }

        private Field field() throws ReflectiveOperationException {
            if (field == null) {
                Field f = Class.forName(className).getDeclaredField(fieldName);
                f.setAccessible(true);
                field = f;
            }
            return field;
        }

        @SuppressWarnings("unchecked")
        public T get(Object target) {
            try {
                return (T) field().get(target);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public void set(Object target, T value) {
            try {
                field().set(target, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

package soldevo;

import java.lang.reflect.Method;

/**
 * Reflection on the framework's android.app.ActivityThread.
 */
public class ActivityThreadRef {

    /** A method of ActivityThread; call returns null when it can't be called. */
    public static class MethodRef {
        private Method method;

        MethodRef(String name, Class<?>... params) {
            try {
                method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, params);
                method.setAccessible(true);
            } catch (Exception e) {
                method = null;
            }
        }

        public Object call(Object... args) {
            try {
                return method.invoke(null, args);
            } catch (Exception e) {
                return null;
            }
        }

        /** Falls back to the process name the Application reports. */
        public String call(Object thread) {
            try {
                String name = (String) method.invoke(thread);
                if (name != null) {
                    return name;
                }
            } catch (Exception e) {
            }
            return android.app.Application.getProcessName();
        }
    }

    public static final MethodRef currentActivityThread = new MethodRef("currentActivityThread");
    public static final MethodRef getProcessName = new MethodRef("getProcessName");
}

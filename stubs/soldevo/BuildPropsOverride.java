// Stand-in for the engine's reflection handle on the hidden android.os.SystemProperties.get(String):
// getString is null when the framework has no such method.
package soldevo;

import java.lang.reflect.Method;

public class BuildPropsOverride {

    public static final StaticMethod getString = StaticMethod.of("android.os.SystemProperties", "get");

    public static class StaticMethod {
        private final Method method;

        private StaticMethod(Method method) {
            this.method = method;
        }

        static StaticMethod of(String className, String name) {
            try {
                return new StaticMethod(Class.forName(className).getMethod(name, String.class));
            } catch (Exception e) {
                return null;
            }
        }

        public String call(String key) {
            try {
                return (String) method.invoke(null, key);
            } catch (Exception e) {
                return null;
            }
        }
    }
}

/*
 * Holds the limit 3 and the prefix "_binder_" as shared constants.
 */
package soldevo;

public class BinderConstants {
    public class BinderLimit {
        public static final int limit = 3;
    }

    public static final String binderPrefix = "_binder_";
}

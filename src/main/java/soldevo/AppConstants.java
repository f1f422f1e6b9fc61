package soldevo;

/**
 * Constants set by the Application at start.
 */
public class AppConstants {
    /** Authority of the host's FileProvider. */
    public static String packageName;
}

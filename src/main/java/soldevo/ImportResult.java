package soldevo;

/**
 * The result of importing an APK into the space: whether it worked, the package, whether it
 * replaced an earlier import, and the message shown when it failed.
 */
public class ImportResult {
    public boolean success;
    public boolean isUpdate;
    public String packageName;
    public String message;

    public static ImportResult failed(String message) {
        ImportResult result = new ImportResult();
        result.success = false;
        result.message = message;
        return result;
    }
}

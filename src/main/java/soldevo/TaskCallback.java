package soldevo;

/**
 * Result callback of SelectPhotosHelper.shareWithCallback.
 */
public interface TaskCallback {
}

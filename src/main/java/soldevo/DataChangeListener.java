package soldevo;

/** Told when a list's data has changed (e.g. a saved place was deleted). */
public interface DataChangeListener {
    void onDataChanged();
}

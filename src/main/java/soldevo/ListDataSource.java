/*
 * Base for the list caches. Subclasses decide how fetchItems and saveItems read and store the
 * shared items list, while this class keeps a listener list and notifies it on request.
 */
package soldevo;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataSource<R> {
    protected List<R> items = new ArrayList<R>();

    public abstract List<R> fetchItems();

    public void onItemAdded(R item) {
    }

    public abstract void saveItems(List<R> items);

    /**
     * Passes straight through to the subclass's saveItems and does not notify listeners.
     */
    public void setData(List<R> items) {
        saveItems(items);
    }

    public void onRelease() {
    }

    private List<DataListener> listeners = new ArrayList<DataListener>();

    public void notifyListeners() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        for (DataListener l : listeners) {
            l.onDataChanged();
        }
    }

    public interface DataListener {
        CacheManager.CacheType getCacheType();
        void onDataChanged();
    }

    /**
     * Null is ignored, and a listener added twice is notified twice.
     */
    public void addListener(DataListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }
}

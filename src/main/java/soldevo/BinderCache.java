/*
 * Holds IBinder objects in one process-wide SparseArray keyed by an int tag; put replaces any
 * entry for that tag, and get returns null when none exists.
 */
package soldevo;

import android.os.IBinder;
import android.util.SparseArray;

public class BinderCache {
    private static SparseArray<IBinder> cache;
    static {
        cache = new SparseArray<IBinder>(9);
    }

    public static void putBinder(int tag, IBinder binder) {
        cache.put(tag, binder);
    }

    public static void removeBinder(int tag) {
        cache.remove(tag);
    }

    public static IBinder getBinder(int tag) {
        return cache.get(tag);
    }
}

/*
 * Presents an array as a Set without copying it: size() is the array length and each iterator
 * walks the same array from index 0, so duplicate array entries are neither merged nor counted
 * once. Removal through an iterator throws UnsupportedOperationException, so AbstractSet's
 * remove-based operations also fail.
 */
package soldevo;

import java.util.AbstractSet;
import java.util.Iterator;

public final class ArrayBackedSet<T> extends AbstractSet<T> {

    public ArrayBackedSet(T[] array) {
        elements = array;
    }

    /**
     * Holds only the most recently created iterator; every call to iterator() overwrites it.
     */
    ArrayBackedIterator<T> iterator;

    T[] elements;

    @Override
    public Iterator<T> iterator() {
        ArrayBackedIterator<T> it = new ArrayBackedIterator<>(elements);
        iterator = it;
        return it;
    }

    @Override
    public int size() {
        return elements.length;
    }

    private static final class ArrayBackedIterator<T> implements Iterator<T> {
        private final T[] array;
        int index;

        public ArrayBackedIterator(T[] array) {
            this.array = array;
        }

        @Override
        public boolean hasNext() {
            return index != array.length;
        }

        @Override
        public T next() {
            // Post-increment returns the current slot and then advances; calling past the end
            // fails on the array access itself.
            return array[index++];
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}

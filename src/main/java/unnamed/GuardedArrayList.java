/*
 * An ArrayList whose overridden add, addAll, clear, remove, removeAll, removeRange, retainAll and
 * set call checkMutable before changing anything. A subclass blocks changes by throwing from
 * checkMutable, which leaves the list unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public abstract class GuardedArrayList<E> extends ArrayList<E> {
    @Override
    public void add(int location, E object) {
        checkMutable();
        super.add(location, object);
    }

    @Override
    public boolean add(E object) {
        checkMutable();
        return super.add(object);
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        checkMutable();
        return super.addAll(location, collection);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        checkMutable();
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        checkMutable();
        super.clear();
    }

    @Override
    public E remove(int index) {
        checkMutable();
        return super.remove(index);
    }

    @Override
    public boolean remove(Object object) {
        checkMutable();
        return super.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        checkMutable();
        return super.removeAll(collection);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        checkMutable();
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        checkMutable();
        return super.retainAll(collection);
    }

    @Override
    public E set(int index, E object) {
        checkMutable();
        return super.set(index, object);
    }

    /**
     * size is the initial capacity passed to ArrayList, so the list starts empty. A negative value
     * throws IllegalArgumentException.
     */
    public GuardedArrayList(int size) {
        super(size);
    }

    /**
     * Runs before every guarded change. Returning normally lets the change go ahead.
     */
    public abstract void checkMutable();
}

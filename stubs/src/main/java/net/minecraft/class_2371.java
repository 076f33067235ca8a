package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Minecraft's DefaultedList: a list whose cleared entries fall back to a default. */
public final class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E defaultValue;

    private class_2371(List<E> delegate, E defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    /** ofSize: a fixed-size list filled with the default */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        // A null default, which vanilla rejects, gives a growable list here.
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    /** of: an empty list that grows */
    public static <E> class_2371<E> method_10211() {
        return new class_2371<>(new ArrayList<>(), null);
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        // Vanilla rejects a null element in set and add with a NullPointerException; this stub
        // accepts it.
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        if (defaultValue != null) {
            throw new UnsupportedOperationException("fixed-size list");
        }
        delegate.add(index, element);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            delegate.clear();
        } else {
            Collections.fill(delegate, defaultValue);
        }
    }
}

// Stand-in for the engine's object pool (libGDX fork).
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public abstract class Pool<T> {
    public final int max;
    private final ArrayList<T> freeObjects;

    public Pool() {
        this(16, Integer.MAX_VALUE);
    }

    public Pool(int initialCapacity, int max) {
        this.freeObjects = new ArrayList<T>(initialCapacity);
        this.max = max;
    }

    protected abstract T newObject();

    /** A free object if there is one, otherwise a new one. */
    public T obtain() {
        return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
    }

    /** Puts the object back for reuse, unless the pool is full. */
    public void free(T object) {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null.");
        }
        if (freeObjects.size() < max) {
            freeObjects.add(object);
        }
    }
}

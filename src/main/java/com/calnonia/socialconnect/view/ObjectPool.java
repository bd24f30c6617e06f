/*
 * Fixed-capacity last-in, first-out stack of weak references, with both operations synchronized on
 * the pool. pop returns null when the stack is empty or when the referenced object has been
 * garbage-collected. push returns false when the stack is full.
 */
package com.calnonia.socialconnect.view;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public final class ObjectPool {

    private WeakReference[] objects;
    private int top = -1;
    private int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
        objects = (WeakReference[]) Array.newInstance(WeakReference.class, capacity);
    }

    public synchronized Object pop() {
        if (top == -1 || top > objects.length) {
            return null;
        }

        Object object = objects[top].get();
        objects[top] = null;
        top--;
        return object;

    }

    public synchronized boolean push(Object object) {
        if (top != -1 && top >= (objects.length - 1)) {
            return false;
        }

        // The weak reference lets the pooled object be collected, so a later pop may return null.
        objects[++top] = new WeakReference(object);
        return true;
    }
}

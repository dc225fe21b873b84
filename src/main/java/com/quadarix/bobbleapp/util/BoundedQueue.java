package com.quadarix.bobbleapp.util;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue of at most maxSize items: adding to a full queue drops the oldest.
 */
public class BoundedQueue<E> extends ArrayDeque<E> {

    private final int maxSize;

    public BoundedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E item) {
        while (size() >= maxSize) {
            poll();
        }
        return super.add(item);
    }
}

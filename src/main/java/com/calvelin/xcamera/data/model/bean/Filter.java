package com.calvelin.xcamera.data.model.bean;

/**
 * Decides whether a scanned item is kept.
 */
public interface Filter<T> {
    boolean accept(T item);
}

/*
 * Single-method callback receiving one value of type T per event.
 */
package com.peltetra.framework.base;

public interface GenericEventCallback<T> {
    void doEvent(T t);
}

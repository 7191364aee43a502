package com.brasano.voyage.utils;

/**
 * Base of objects that follow the life cycle of their host T and react to its stop and destroy.
 */
public abstract class LifeCycle<T> {

    public void onStop(T host) {
    }

    public void onDestroy(T host) {
    }
}

/*
 * Base for objects that turn a value into a bus event and post it: subclasses supply
 * createEventToPost, and post sends the result on the inherited shared bus.
 */
package com.brasano.voyage.core.bus;

/**
 * Helper to post ready-to-use events.
 *
 */

public abstract class BusPoster<T> extends BusUser {

    ///////////////////////////////////////////////////////////////////////////
    // API
    ///////////////////////////////////////////////////////////////////////////

    public abstract BusEvent createEventToPost(T objectToPost);

    ///////////////////////////////////////////////////////////////////////////
    // Internal
    ///////////////////////////////////////////////////////////////////////////

    public final void post(T objectToPost) {
        BusEvent event = createEventToPost(objectToPost);

        // A null event means nothing is posted.
        if (event != null) {
            bus.post(event);
        }
    }
}

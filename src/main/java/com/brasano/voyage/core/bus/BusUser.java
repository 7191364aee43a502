/*
 * Gives subclasses the shared bus from BusProvider plus calls to attach or detach this object's
 * subscribers.
 */
package com.brasano.voyage.core.bus;

import com.squareup.otto.Bus;

/**
 * The base bus user class.
 *
 */

public class BusUser {
    protected Bus bus = BusProvider.getInstance();

    public BusUser() {

    }

    public void register() {
        bus.register(this);
    }

    public void unregister() {
        bus.unregister(this);
    }
}

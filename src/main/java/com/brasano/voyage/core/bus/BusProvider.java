package com.brasano.voyage.core.bus;

import com.squareup.otto.Bus;

/**
 * Holds the single Otto bus shared by every bus user.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}

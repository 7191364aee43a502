package com.brasano.voyage.core.bus;

import android.location.Location;

import com.brasano.voyage.helpers.ConstraintHelper;

/**
 * Defines multiple event types to make fore a type-safe and flexible usage of BusProvider.
 *
 */

public abstract class BusEvent {

    ///////////////////////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////////////////////

    public static class NewLocation extends ShipmentEvent<Location> {
        /**
         * Carries a location fix as its shipment.
         */
        public NewLocation(Location shipment) {
            super(shipment);
        }
    }

    /**
     * Carries no data. Its type alone signals the timeout.
     */
    public static class LocationTimeout extends BusEvent {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Our helper class to define an event with a particular shipment.
    // It should be able to replay the last shipment in case of a bus registration.
    ///////////////////////////////////////////////////////////////////////////

    private static class ShipmentEvent<T> extends BusEvent {

        private T shipment;

        /**
         * The shipment goes through a not-null check before it is stored.
         */
        public ShipmentEvent(T shipment) {
            ConstraintHelper.checkArgumentNotNull(shipment);
            this.shipment = shipment;
        }

        public T getShipment() {
            return shipment;
        }

        /**
         * Posts the raw shipment rather than this event, so only subscribers to the shipment's own
         * type receive it.
         */
        public void replayLastShipment() {
            if (shipment != null) {
                BusProvider.getInstance().post(shipment);
            }
        }

    }
}

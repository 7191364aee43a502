// Stand-in for the cross-app itinerary hand-off: navigateTo opens the destination in whatever app handles geo: URIs.
package com.mtp.android.crossapp;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

public final class ItineraryActions {
    private final Context context;
    private final Location to;

    private ItineraryActions(Context context, Location to) {
        this.context = context;
        this.to = to;
    }

    public void navigateTo() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + to.getLatitude() + "," + to.getLongitude())));
    }

    public static final class Builder {
        private Context context;
        private Location to;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCoordinates(Location from, Location to) {
            this.to = to;
            return this;
        }

        public ItineraryActions build() { return new ItineraryActions(context, to); }
    }
}

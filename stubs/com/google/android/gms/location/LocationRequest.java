// Stand-in for the Play-services location request: it keeps the update intervals and distance it is given.
package com.google.android.gms.location;

public class LocationRequest {
    long interval;
    long fastestInterval;
    float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}

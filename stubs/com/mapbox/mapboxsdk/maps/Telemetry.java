// Stand-in for the map SDK's usage telemetry: nothing is ever sent, so opting out has nothing to stop.
package com.mapbox.mapboxsdk.maps;

public class Telemetry {
    public static void disableOnUserRequest() { }
}

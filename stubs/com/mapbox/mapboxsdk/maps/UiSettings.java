// Stand-in for the map SDK's UI settings (gestures, compass, logo, attribution): nothing is drawn, so they are not kept.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) { }
    public void setCompassEnabled(boolean enabled) { }
    public void setLogoEnabled(boolean enabled) { }
    public void setAttributionEnabled(boolean enabled) { }
    public void setAttributionGravity(int gravity) { }
    public void setAttributionTintColor(int color) { }
}

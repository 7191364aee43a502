// Stand-in for the map SDK's icon factory.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public final class IconFactory {
    private static final IconFactory INSTANCE = new IconFactory();

    public static IconFactory getInstance(Context context) { return INSTANCE; }

    public Icon fromResource(int resourceId) { return new Icon(resourceId); }
}

// Stand-in for the map SDK's annotation (marker or polyline) base class.
package com.mapbox.mapboxsdk.annotations;

public abstract class Annotation {
}

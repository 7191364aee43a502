// Stand-in for the map SDK's map view. The real one draws with a native renderer that cannot load on the JVM;
// this one is a plain FrameLayout whose map (kept markers, polylines and camera) is handed over on the main looper.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapboxMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (map == null) {
                map = new MapboxMap(this);
            }
            callback.onMapReady(map);
        });
    }

    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onLowMemory() { }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

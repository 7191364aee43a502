// Stand-in for the map SDK's map fragment (the project only declares fields of this type).
package com.mapbox.mapboxsdk.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}

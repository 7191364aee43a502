package com.brasano.voyage.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetParcoursFragmentTest extends AppTest {

    @Test
    public void walkDatasheetListsItsStepsAndDrawsItsRoute() throws Exception {
        startBackend();
        DatasheetParcoursActivity walk = open("3001", "From the passages to the quays");
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) walk.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        assertEquals("From the passages to the quays", walk.getSupportActionBar().getTitle());

        ListView steps = walk.findViewById(R.id.lv_steps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            names.add(((TextView) steps.getChildAt(i).findViewById(R.id.parcours_step_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Passage des Soyeux", "Belvédère de la Saône", "Musée des Automates"), names);
        List<String> markers = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            markers.add(marker.getTitle());
        }
        assertEquals(Arrays.asList("2002", "2006", "2003"), markers);
        LatLng last = map[0].getPolylines().get(0).getPoints().get(2);
        assertEquals(45.7590, last.getLatitude(), 1e-9);
        assertEquals(4.8310, last.getLongitude(), 1e-9);

        steps.performItemClick(steps.getChildAt(1), 1, 1);
        Intent step = shadowOf(walk).getNextStartedActivity();
        assertEquals(DatasheetPoiActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("2006", step.getStringExtra("poi_id"));
        assertEquals("3001", step.getStringExtra("parcours_id"));

        DatasheetParcoursActivity byBike = open("3002", "Gardens and lanterns by bike");
        idleUntil(() -> byBike.findViewById(R.id.parcours_layout_infos).getVisibility() == View.VISIBLE);
        assertEquals("4h 37min", ((TextView) byBike.findViewById(R.id.parcours_duration)).getText().toString());
        assertEquals("6.0km", ((TextView) byBike.findViewById(R.id.parcours_km)).getText().toString());
    }

    @Test
    public void aFailedLoadTellsTheUser() throws Exception {
        DatasheetParcoursActivity walk = open("3001", "From the passages to the quays");
        idleUntil(() -> walk.findViewById(R.id.snackbar_text) != null);
        assertEquals(walk.getString(R.string.err_unknow_answer), ((TextView) walk.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aWalkLeftWhileLoadingShowsItsStepsOnReturn() throws Exception {
        startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasheetParcoursActivity.class)
                .putExtra("parcours_id", "3001").putExtra("parcours_name", "From the passages to the quays").putExtra("isFromDestination", true);
        ActivityController<DatasheetParcoursActivity> walk = Robolectric.buildActivity(DatasheetParcoursActivity.class, intent).create().start().stop();
        walk.restart().start().resume();
        idleUntil(() -> ((ListView) walk.get().findViewById(R.id.lv_steps)).getCount() == 3);
    }

    /** Opens a walk as the walks list of its destination does. */
    private static DatasheetParcoursActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasheetParcoursActivity.class)
                .putExtra("parcours_id", id).putExtra("parcours_name", name).putExtra("isFromDestination", true);
        return Robolectric.buildActivity(DatasheetParcoursActivity.class, intent).setup().get();
    }
}

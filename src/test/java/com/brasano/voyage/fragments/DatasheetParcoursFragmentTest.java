/*
 * Robolectric tests of the walk datasheet: its step list, map markers and route, the click on a
 * step, the duration and distance header, recycled step rows, photo decoding, a failed load, a
 * return while loading, and parcelling the path model. The private open helper builds the intent a
 * destination's walks list would send, with the walk id, name and isFromDestination flag, and runs
 * the full setup. The public parcelled helper, also used by the site tests, writes a model into a
 * Parcel and reads it back through its CREATOR, as a fragment gets it from its arguments.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.adapters.ParcoursStepsAdapter;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2Step;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brasano.voyage.fragments.DatasheetHotelFragmentTest.assertFirstPhotoFitsThePager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetParcoursFragmentTest extends AppTest {

    @Test
    public void walkDatasheetListsItsStepsAndDrawsItsRoute() throws Exception {
        startBackend();
        DatasheetParcoursActivity walk = open("3001", "From the passages to the quays");
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) walk.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The wait ends only when the map exists and a route polyline has been drawn, so the
        // walk's data is on screen before anything is read.
        idleUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        assertEquals("From the passages to the quays", walk.getSupportActionBar().getTitle());

        ListView steps = walk.findViewById(R.id.lv_steps);
        List<String> names = new ArrayList<>();
        // Only rows the ListView has laid out are child views; the assertion expects all three
        // steps among them.
        for (int i = 0; i < steps.getChildCount(); i++) {
            names.add(((TextView) steps.getChildAt(i).findViewById(R.id.parcours_step_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Passage des Soyeux", "Belvédère de la Saône", "Musée des Automates"), names);
        List<String> markers = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            markers.add(marker.getTitle());
        }
        // Marker titles are the steps' POI ids in the same order as the rows, as the click below
        // confirms by pairing row 1 with 2006.
        assertEquals(Arrays.asList("2002", "2006", "2003"), markers);
        // The route's third point is compared to within 1e-9 degrees on both axes.
        LatLng last = map[0].getPolylines().get(0).getPoints().get(2);
        assertEquals(45.7590, last.getLatitude(), 1e-9);
        assertEquals(4.8310, last.getLongitude(), 1e-9);

        // Clicking row 1 must start the POI datasheet for the second step, passing the step's id
        // together with the walk's id.
        steps.performItemClick(steps.getChildAt(1), 1, 1);
        Intent step = shadowOf(walk).getNextStartedActivity();
        assertEquals(DatasheetPoiActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("2006", step.getStringExtra("poi_id"));
        assertEquals("3001", step.getStringExtra("parcours_id"));

        DatasheetParcoursActivity byBike = open("3002", "Gardens and lanterns by bike");
        // The header of the second walk appears only once its infos layout is visible; the
        // distance is then shown with one decimal and a km suffix.
        idleUntil(() -> byBike.findViewById(R.id.parcours_layout_infos).getVisibility() == View.VISIBLE);
        assertEquals("4h 37min", ((TextView) byBike.findViewById(R.id.parcours_duration)).getText().toString());
        assertEquals("6.0km", ((TextView) byBike.findViewById(R.id.parcours_km)).getText().toString());
    }

    @Test
    public void aFailedLoadTellsTheUser() throws Exception {
        // No backend is started here, so the load is expected to fail and a snackbar to show the
        // unknown-answer message.
        DatasheetParcoursActivity walk = open("3001", "From the passages to the quays");
        idleUntil(() -> walk.findViewById(R.id.snackbar_text) != null);
        assertEquals(walk.getString(R.string.err_unknow_answer), ((TextView) walk.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void stepRowReusedShowsThePlaceholderAndNotThePhotoOfTheStepBefore() throws Exception {
        startBackend();
        DatasheetParcoursActivity walk = open("3001", "From the passages to the quays");
        ListView steps = walk.findViewById(R.id.lv_steps);
        idleUntil(() -> steps.getAdapter() != null);
        MTA2Step first = ((ParcoursStepsAdapter) steps.getAdapter()).getItem(0);
        // The second step reuses the first step's image URL with a -next suffix, so it points at a
        // different photo of the same form.
        MTA2Step next = new Gson().fromJson("{\"title\":\"Next\",\"image\":\"" + first.getImageURL().replace(".png", "-next.png") + "\"}", MTA2Step.class);
        ParcoursStepsAdapter adapter = new ParcoursStepsAdapter(walk, Arrays.asList(first, next));
        // Row 0 is inflated fresh and its photo awaited; then that same view is handed back as
        // convertView for step 1.
        View row = adapter.getView(0, null, steps);
        ImageView photo = row.findViewById(R.id.parcours_step_image);
        idleUntil(() -> photo.getDrawable() != null && !placeholderShown(photo));
        adapter.getView(1, row, steps);
        // The placeholder must show at once on rebinding; otherwise the first step's photo would
        // stay until the new one arrived.
        assertTrue(placeholderShown(photo));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void walkPhotosAreDecodedAtThePagersHeight() throws Exception {
        startBackend();
        assertFirstPhotoFitsThePager(open("3001", "From the passages to the quays"));
    }

    private static boolean placeholderShown(ImageView image) {
        // Robolectric's drawable shadow records the resource it was created from, which tells the
        // no-photo placeholder apart from a loaded photo.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.recherche_resultat_sans_photo;
    }

    @Test
    public void aWalkLeftWhileLoadingShowsItsStepsOnReturn() throws Exception {
        startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasheetParcoursActivity.class)
                .putExtra("parcours_id", "3001").putExtra("parcours_name", "From the passages to the quays").putExtra("isFromDestination", true);
        // The screen is created and started but stopped without ever resuming, so it is left while
        // its load may still be running.
        ActivityController<DatasheetParcoursActivity> walk = Robolectric.buildActivity(DatasheetParcoursActivity.class, intent).create().start().stop();
        walk.restart().start().resume();
        // After the restart the list must reach three steps, so an answer that arrived while the
        // screen was stopped is still shown.
        idleUntil(() -> ((ListView) walk.get().findViewById(R.id.lv_steps)).getCount() == 3);
    }

    /** Opens a walk as the walks list of its destination does. */
    private static DatasheetParcoursActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasheetParcoursActivity.class)
                .putExtra("parcours_id", id).putExtra("parcours_name", name).putExtra("isFromDestination", true);
        return Robolectric.buildActivity(DatasheetParcoursActivity.class, intent).setup().get();
    }

    @Test
    public void walkWithoutLoopSelectionTypeOrCarTimeGoesToItsHeaderInAParcel() {
        // Only an id and a by_foot duration are given; after the parcel round trip the missing
        // fields must read as -1 by car, no loop and a null type.
        MTA2Path walk = parcelled(MTA2Path.fromJSON("{\"id\":\"3001\",\"duration\":{\"by_foot\":40}}"), MTA2Path.CREATOR);
        assertEquals(40, (int) walk.getDuration().getByFoot());
        assertEquals(-1, (int) walk.getDuration().getByCar());
        assertEquals(false, walk.getIsLoop());
        assertEquals(null, walk.getType());
    }

    /** A model as the fragment receiving it in its arguments reads it back from a parcel. */
    public static <T extends Parcelable> T parcelled(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}

/*
 * Robolectric tests of the site datasheet: its texts and nearby lists, a site opened as a walk
 * step, the call, mail, website and navigation buttons, failure and return while loading,
 * parcelling the site model, and recycled rows in the activity, walk, place, restaurant and hotel
 * adapters. Most tests start the backend and go through open, which completes the caller's intent
 * with the activity class and waits for the address row. One test answers from its own HttpServer
 * on the API port. Each row test builds an adapter over a real item and a sparse one, renders the
 * first into a fresh row and rebinds that view, so no value of the earlier item may linger.
 */
package com.brasano.voyage.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.adapters.ActivitiesAdapter;
import com.brasano.voyage.adapters.BaladesAdapter;
import com.brasano.voyage.adapters.GoForAWalkAdapter;
import com.brasano.voyage.adapters.HotelsAdapter;
import com.brasano.voyage.adapters.RestaurantsAdapter;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.models.MTA2Restaurant;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.brasano.voyage.fragments.DatasheetHotelFragmentTest.assertFirstPhotoFitsThePager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetPoiFragmentTest extends AppTest {

    @Test
    public void siteDatasheetShowsItsInfosAndWhatIsAround() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        assertEquals("Colline des Tisserands", poi.getSupportActionBar().getTitle());
        assertEquals("Colline des Tisserands", text(poi, R.id.poi_name));
        // The counter reads the current photo over the total, here the first of two.
        assertEquals("1/2", text(poi, R.id.mediaCompteur));
        // The values start with a space, and the address ends with a period; the comparison is
        // exact, so both are part of the expected text.
        assertEquals(" Every day, 8 am to 8 pm", text(poi, R.id.poi_infos_openning_hours_value));
        assertEquals(" 2 montée des Tisserands, 69004 Lyon.", text(poi, R.id.poi_infos_address_value));
        assertEquals("Set off to discover Lyon", text(poi, R.id.text_bandeau));
        // Each nearby section includes a layout whose inner ListView has the id list, so the
        // section is found first and the list inside it.
        ListView walks = poi.findViewById(R.id.list_walks).findViewById(R.id.list);
        assertEquals("Gardens and lanterns by bike", ((TextView) walks.getChildAt(0).findViewById(R.id.poi_name)).getText().toString());
        // getCount counts adapter items rather than laid-out rows, so all three hotels are checked
        // even if fewer are drawn.
        assertEquals(3, ((ListView) poi.findViewById(R.id.list_hotels).findViewById(R.id.list)).getCount());
    }

    @Test
    public void stepOfAWalkOpensWithItsWalk() throws Exception {
        startBackend();
        // With parcours_id set, the same activity opens the site as a step of walk 3001 and must
        // show that step's name and hours.
        DatasheetPoiActivity step = open(new Intent().putExtra("poi_id", "2002").putExtra("poi_name", "Passage des Soyeux").putExtra("parcours_id", "3001"));
        assertEquals("Passage des Soyeux", text(step, R.id.poi_name));
        assertEquals(" 7 am to 7 pm", text(step, R.id.poi_infos_openning_hours_value));
    }

    @Test
    public void contactButtonsCallMailAndOpenTheWebsite() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        // The call permission is granted before the tap, so no permission request stands between
        // the tap and the dialer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        poi.findViewById(R.id.bt_call).performClick();
        Intent call = shadowOf(poi).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+33400000001", call.getDataString());

        poi.findViewById(R.id.bt_email).performClick();
        // The mail tap starts a wrapping intent, so the SENDTO intent is taken from its
        // EXTRA_INTENT; the address is the mailto URI's scheme-specific part.
        Intent mail = shadowOf(poi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@example.com", mail.getData().getSchemeSpecificPart());

        poi.findViewById(R.id.poi_infos_website_value).performClick();
        assertEquals("https://example.com/tisserands", shadowOf(poi).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDeniedCallPermissionStillOpensTheDialer() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        poi.findViewById(R.id.bt_call).performClick();
        // With no permission granted, the tap asks for it; the answer is fed back as denied under
        // the same request code, and the dialer must still be started.
        poi.onRequestPermissionsResult(shadowOf(poi).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("tel:+33400000001", shadowOf(poi).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPlaceWithoutLocationOpensAndItsWebsiteRowOpensTheSite() throws Exception {
        // A single site with id, name, website and empty tags but no coordinates, inside a data
        // array.
        byte[] place = "{\"data\":[{\"id\":\"2999\",\"name\":\"Nowhere\",\"web\":\"https://example.com/nowhere\",\"tags\":[]}]}".getBytes(StandardCharsets.UTF_8);
        // The server binds loopback on the port of the configured api_base_url, so the datasheet's
        // request reaches it without startBackend being called.
        HttpServer backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort()), 0);
        // Every path gets the same 200 answer with the body above, its length set to the byte
        // count.
        backend.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, place.length);
            exchange.getResponseBody().write(place);
            exchange.close();
        });
        backend.start();
        try {
            DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2999"));
            // This site has no location, so the wait is on the name row rather than the address
            // row open waits for.
            idleUntil(() -> poi.findViewById(R.id.poi_name) != null);
            assertEquals("Nowhere", text(poi, R.id.poi_name));
            poi.findViewById(R.id.poi_infos_website_value).performClick();
            assertEquals("https://example.com/nowhere", shadowOf(poi).getNextStartedActivity().getDataString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so later tests can
            // bind it.
            backend.stop(0);
        }
    }

    @Test
    public void goThereHandsThePlaceToANavigationApp() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        poi.findViewById(R.id.goto_layout).performClick();
        Intent chooser = shadowOf(poi).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The navigation intent sits inside a chooser; its geo URI carries the site's latitude and
        // longitude twice, as the position and as the q query.
        Intent geo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:45.7705,4.827?q=45.7705,4.827", geo.getDataString());
    }

    @Test
    public void aFailedLoadClosesTheDatasheet() throws Exception {
        // No backend is started, so the load fails and the activity is expected to finish itself.
        DatasheetPoiActivity poi = Robolectric.buildActivity(DatasheetPoiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DatasheetPoiActivity.class).putExtra("poi_id", "2001")).setup().get();
        idleUntil(poi::isFinishing);
    }

    @Test
    public void activityRowReusedShowsOnlyTheDurationPriceAndRatingOfItsActivity() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        ListView list = poi.findViewById(R.id.list_activities).findViewById(R.id.list);
        // A bare activity with only a display name is bound before and after the real first
        // activity, so the row is checked in both directions.
        MTA2Activity bare = MTA2Activity.fromJSON("{\"display\":\"Free tour\"}");
        ActivitiesAdapter adapter = new ActivitiesAdapter(poi, Arrays.asList(bare, ((ActivitiesAdapter) list.getAdapter()).getItem(0), bare));
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        // After the real activity is bound, its duration layout must be visible even though the
        // bare item bound first may have hidden it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.activity_duration_layout).getVisibility());
        adapter.getView(2, row, list);
        // Rebinding the bare item must clear the price and zero the rating left by the real
        // activity.
        assertEquals("", ((TextView) row.findViewById(R.id.activity_price)).getText().toString());
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.activity_rating_bar)).getRating(), 0f);
    }

    @Test
    public void walkRowReusedShowsNeitherTheStarsNorThePhotoOfTheWalkBefore() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        ListView list = poi.findViewById(R.id.list_walks).findViewById(R.id.list);
        MTA2PathLight rated = ((BaladesAdapter) list.getAdapter()).getItem(0);
        // stars -1 means unrated, and the picture URL is a -next variant of the rated walk's, so
        // both the stars and the photo must change.
        MTA2PathLight unrated = new Gson().fromJson("{\"title\":\"Unrated\",\"stars\":-1,\"tags\":[],\"picture\":\""
                + rated.getImageURL().replace(".png", "-next.png") + "\"}", MTA2PathLight.class);
        BaladesAdapter adapter = new BaladesAdapter(poi, Arrays.asList(rated, unrated));
        View row = adapter.getView(0, null, list);
        ImageView photo = row.findViewById(R.id.poi_image);
        // The rated walk's photo must be fully loaded before the row is reused, or the placeholder
        // check below would prove nothing.
        idleUntil(() -> photo.getDrawable() != null && !placeholderShown(photo));
        adapter.getView(1, row, list);
        assertNull(((ImageView) row.findViewById(R.id.poi_stars)).getDrawable());
        assertTrue(placeholderShown(photo));
    }

    @Test
    public void placeRowReusedForAPlaceWithoutStarsShowsNone() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        // The places have 3 stars and then -1, so the recycled row must drop the earlier star
        // drawable.
        GoForAWalkAdapter adapter = new GoForAWalkAdapter(poi, Arrays.asList(
                MTA2Element.fromJSON("{\"display\":\"Starred\",\"stars\":3,\"tags\":[]}"),
                MTA2Element.fromJSON("{\"display\":\"Plain\",\"stars\":-1,\"tags\":[]}")));
        ListView list = poi.findViewById(R.id.list_go_walk).findViewById(R.id.list);
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        assertNull(((ImageView) row.findViewById(R.id.poi_stars)).getDrawable());
    }

    @Test
    public void restaurantRowReusedShowsNeitherThePriceNorTheGuideOfTheRestaurantBefore() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        ListView list = poi.findViewById(R.id.list_restaurants).findViewById(R.id.list);
        // The second restaurant has only a name and a cooking type, so the price and guide texts
        // of the first must be emptied on rebinding.
        RestaurantsAdapter adapter = new RestaurantsAdapter(poi, Arrays.asList(((RestaurantsAdapter) list.getAdapter()).getItem(0),
                MTA2Restaurant.fromJSON("{\"display\":\"Chez Nous\",\"cooking_type\":\"Bistro\"}")));
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.restaurant_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.restaurant_guide)).getText().toString());
    }

    @Test
    public void hotelRowReusedForAnUnratedHotelShowsNoRating() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = open(new Intent().putExtra("poi_id", "2001"));
        ListView list = poi.findViewById(R.id.list_hotels).findViewById(R.id.list);
        // avg_rating -1 makes the second hotel unrated; rebinding must zero the rating bar and
        // empty the review text.
        HotelsAdapter adapter = new HotelsAdapter(poi, Arrays.asList(((HotelsAdapter) list.getAdapter()).getItem(0),
                MTA2Hotel.fromJSON("{\"display\":\"Hôtel du Port\",\"avg_rating\":-1}")), true);
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.hotel_rating_bar)).getRating(), 0f);
        assertEquals("", ((TextView) row.findViewById(R.id.hotel_review)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sitePhotosAreDecodedAtThePagersHeight() throws Exception {
        startBackend();
        assertFirstPhotoFitsThePager(open(new Intent().putExtra("poi_id", "2001")));
    }

    /** Whether an image view shows the no-photo placeholder of the lists. */
    private static boolean placeholderShown(ImageView image) {
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.recherche_resultat_sans_photo;
    }

    @Test
    public void aDatasheetLeftWhileLoadingShowsItsPlaceOnReturn() throws Exception {
        startBackend();
        // The screen is created and started but stopped before resuming, so it is left while the
        // site is loading.
        ActivityController<DatasheetPoiActivity> sheet = Robolectric.buildActivity(DatasheetPoiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DatasheetPoiActivity.class).putExtra("poi_id", "2001")).create().start().stop();
        sheet.restart().start().resume();
        idleUntil(() -> sheet.get().findViewById(R.id.poi_name) != null);
        // The screen must neither have finished on the way nor lost the answer that came while it
        // was stopped.
        assertFalse(sheet.get().isFinishing());
        assertEquals("Colline des Tisserands", text(sheet.get(), R.id.poi_name));
    }

    @Test
    public void aStepOutsideItsWalkClosesTheDatasheet() throws Exception {
        startBackend();
        // Site 2001 is not among the steps of walk 3001 (2002, 2006 and 2003 in the walk tests),
        // so the datasheet is expected to close.
        DatasheetPoiActivity step = Robolectric.buildActivity(DatasheetPoiActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DatasheetPoiActivity.class).putExtra("poi_id", "2001").putExtra("parcours_id", "3001")).setup().get();
        idleUntil(step::isFinishing);
    }

    /** Opens a site's datasheet with the extras its callers put, once it is loaded. */
    public static DatasheetPoiActivity open(Intent extras) throws Exception {
        DatasheetPoiActivity poi = Robolectric.buildActivity(DatasheetPoiActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), DatasheetPoiActivity.class)).setup().get();
        // The address row serves as the sign that content is shown; tests for a place without that
        // row wait on something else.
        idleUntil(() -> poi.findViewById(R.id.poi_infos_address_value) != null);
        return poi;
    }

    private static String text(DatasheetPoiActivity poi, int id) {
        return ((TextView) poi.findViewById(id)).getText().toString();
    }

    @Test
    public void siteWhoseNearbyItemsAndWalksHaveNoTypeGoesToItsHeaderInAParcel() {
        // Neither the best item nor the parcours item has a type; after the parcel round trip the
        // first keeps its display with a null type and the second its title.
        MTA2Poi site = DatasheetParcoursFragmentTest.parcelled(MTA2Poi.fromJSON("{\"id\":\"2001\",\"best\":[{\"id\":\"3001\","
                + "\"display\":\"From the passages to the quays\"}],\"parcours\":[{\"id\":\"3002\",\"title\":\"Gardens and lanterns by bike\"}]}"), MTA2Poi.CREATOR);
        assertEquals("From the passages to the quays", site.getGoForAWalkActivities().get(0).getDisplay());
        assertEquals(null, site.getGoForAWalkActivities().get(0).getType());
        assertEquals("Gardens and lanterns by bike", site.getPaths().get(0).getTitle());
    }
}

package com.brasano.voyage.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Coordinate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListRestaurantsActivityTest extends AppTest {

    @Test
    public void restaurantsAroundAPlaceOpenTheirDatasheet() throws Exception {
        startBackend();
        Activity restaurants = ListHotelsActivityTest.openAroundLyon(ListRestaurantsActivity.class).get();
        assertEquals(Arrays.asList("Le Bouchon des Soyeux", "La Table du Marché", "Les Saveurs de Saône"),
                ListPoisActivityTest.rows(restaurants.findViewById(R.id.lv_pois), R.id.restaurant_name));
        assertEquals("Le Bouchon des Soyeux",
                ListHotelsActivityTest.openRow(restaurants, 0, DatasheetRestaurantActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void leavingWithinHalfASecondOfTheListEndIsQuiet() throws Exception {
        startBackend();
        ActivityController<ListRestaurantsActivity> restaurants = Robolectric.buildActivity(ListRestaurantsActivity.class, aroundLyon()).create();
        restaurants.get().NB_ITEMS = 3;
        RecyclerView list = restaurants.start().resume().visible().get().findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        ListPoisActivityTest.layOut(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 4); // the loading row
        restaurants.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aFailedLoadTellsTheUserAndHidesTheSpinner() throws Exception {
        Activity restaurants = Robolectric.buildActivity(ListRestaurantsActivity.class, aroundLyon()).setup().get();
        idleUntil(() -> MapActivityTest.shown(restaurants.getWindow().getDecorView(), restaurants.getString(R.string.err_unknow_answer)));
        assertEquals(View.GONE, restaurants.findViewById(R.id.pb_loading).getVisibility());
    }

    private static Intent aroundLyon() {
        return new Intent(RuntimeEnvironment.getApplication(), ListRestaurantsActivity.class).putExtra("coordinates", new MTA2Coordinate(4.8357, 45.764));
    }
}

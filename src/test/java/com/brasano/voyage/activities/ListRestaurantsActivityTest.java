package com.brasano.voyage.activities;

import android.app.Activity;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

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
}

/*
 * Exercises AppDatabase's favorite and search-history queries by saving models directly and
 * reading them back through the callback-based query methods. Each query passes its list to a
 * QueryResultListCallback; fetch collects it and idles the main looper so that the callback has
 * run before the list is returned. Ordering checks rely on dbUpdateDate, so saves that must sort
 * apart are separated by nextSecond.
 */
package com.brasano.voyage.database;

import android.os.Looper;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Favorite;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The database is opened by VoyageApplication at start; each test starts with an empty one.
public class AppDatabaseTest extends AppTest {

    @Test
    public void favoriteIsFoundByIdAndReflexIdUntilRemoved() {
        MTA2Favorite favorite = new MTA2Favorite("p1", "fra", "10", "paris", "POI", "", "{\"v\":1}");
        favorite.save();
        favorite.setFavoriteJSON("{\"v\":2}");
        // Saving again with the same id and third value updates the row rather than adding one, as
        // the single result holding v2 shows.
        favorite.save();

        List<MTA2Favorite> found = fetch(cb -> AppDatabase.findFavWithId(cb, "p1", "10"));
        assertEquals(1, found.size());
        assertEquals("{\"v\":2}", found.get(0).getFavoriteJSON());
        assertEquals("paris", found.get(0).getCity());
        // The same id with a different third value finds nothing, so both values take part in the
        // match.
        assertTrue(this.<MTA2Favorite>fetch(cb -> AppDatabase.findFavWithId(cb, "p1", "11")).isEmpty());

        favorite.remove("p1", "10");
        assertTrue(this.<MTA2Favorite>fetch(cb -> AppDatabase.findFavWithId(cb, "p1", "10")).isEmpty());
    }

    @Test
    public void favoritesGroupByCityNewestFirst() throws InterruptedException {
        // p1 is the oldest, p2 and p3 share the next second, and l1 is the newest.
        new MTA2Favorite("p1", "fra", "10", "paris", "POI", "", "{}").save();
        nextSecond();
        new MTA2Favorite("p2", "fra", "10", "paris", "PARCOURS", "", "{}").save();
        new MTA2Favorite("p3", "fra", "99", "paris", "POI", "", "{}").save();
        nextSecond();
        new MTA2Favorite("l1", "fra", "20", "lyon", "POI", "", "{}").save();

        // One favorite per city comes back, lyon first because its favorite is the newest.
        assertEquals(Arrays.asList("lyon", "paris"), cities(fetch(AppDatabase::fetchAsyncAllFavoritesGroupByCity)));
        // p3 is left out by its third value "99"; p2 comes before p1 because it was saved a second
        // later.
        assertEquals(Arrays.asList("p2", "p1"), ids(fetch(cb -> AppDatabase.fetchAsyncFavoritesFromCity(cb, "paris", "10"))));
        // Only the newest favorite matching city and third value is returned, here p2.
        assertEquals(Arrays.asList("p2"), ids(fetch(cb -> AppDatabase.findLastFavForCity(cb, "paris", "10"))));
    }

    @Test
    public void searchHistoryKeepsNavigableTypesNewestFirst() throws InterruptedException {
        Gson gson = new Gson();
        gson.fromJson("{\"id\":\"c1\",\"type\":\"CITY\",\"display\":\"Paris\"}", MTA2Element.class).save();
        // A HOTEL element is saved but left out of the history, which keeps only the types one can
        // navigate to.
        gson.fromJson("{\"id\":\"h1\",\"type\":\"HOTEL\",\"display\":\"Hotel\"}", MTA2Element.class).save();
        nextSecond();
        gson.fromJson("{\"id\":\"t1\",\"type\":\"PARCOURS\",\"display\":\"Walk\"}", MTA2Element.class).save();

        List<MTA2Element> history = fetch(AppDatabase::fetchAsyncSearchHistory);
        assertEquals(2, history.size());
        // The newest entry, saved as PARCOURS, is read back as MTA2ElementType.Path, and the city
        // follows it.
        assertEquals(MTA2ElementType.Path, history.get(0).getType());
        assertEquals("Paris", history.get(1).getDisplay());
    }

    /** Runs a query and hands back the list its callback receives on the main looper. */
    private <T> List<T> fetch(Consumer<QueryTransaction.QueryResultListCallback<T>> query) {
        List<List<T>> results = new ArrayList<>();
        query.accept((transaction, list) -> results.add(list));
        shadowOf(Looper.getMainLooper()).idle();
        // If the callback has not run by now the list is empty and get(0) throws, failing the
        // test.
        return results.get(0);
    }

    /** dbUpdateDate, stamped from the wall clock on each save, counts whole seconds. */
    private static void nextSecond() throws InterruptedException {
        Thread.sleep(1100);
    }

    private static List<String> ids(List<MTA2Favorite> favorites) {
        List<String> ids = new ArrayList<>();
        for (MTA2Favorite favorite : favorites) {
            ids.add(favorite.getID());
        }
        return ids;
    }

    private static List<String> cities(List<MTA2Favorite> favorites) {
        List<String> cities = new ArrayList<>();
        for (MTA2Favorite favorite : favorites) {
            cities.add(favorite.getCity());
        }
        return cities;
    }
}

/*
 * Checks the list of sites around a place. Opened from a POI datasheet's see-all button, it lists
 * eight rows with that POI first, and tapping a row opens the map on that site. Opened with only a
 * coordinate, its adapter shows whatever elements it is handed. A view holder rebound to an
 * element without a distance must clear the distance it showed before. Each test waits for the
 * eight rows, then lays the list out so that child views exist to be read.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.MTA2ElementsListAdapter;
import com.brasano.voyage.adapters.viewholders.MTA2ElementViewHolder;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.brasano.voyage.activities.MapActivityTest.layout;
import static com.brasano.voyage.activities.MapActivityTest.next;
import static com.brasano.voyage.activities.MapActivityTest.shown;
import static com.brasano.voyage.activities.MapActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatasheetListAroundMeActivityTest extends AppTest {

    @Test
    public void seeAllSitesListsThePlacesAroundThePoiNearestFirst() throws Exception {
        startBackend();
        DatasheetListAroundMeActivity sites = openSites();
        assertEquals(sites.getString(R.string.see_all_sites), sites.getSupportActionBar().getTitle());
        RecyclerView rows = sites.findViewById(R.id.lv_pois);
        // The POIs and walks of Lyon, the POI itself first.
        idleUntil(() -> rows.getAdapter().getItemCount() == 8);
        // Rows become child views only after a measure and layout pass; after it, getChildAt(0) is
        // adapter position 0.
        layout(rows);
        assertTrue(shown(rows.getChildAt(0), "Colline des Tisserands"));
        assertTrue(shown(rows.getChildAt(1), "Passage des Soyeux"));

        rows.getChildAt(1).performClick();
        MapActivity map = next(sites, MapActivity.class);
        idleUntil(() -> "Passage des Soyeux".equals(text(map, R.id.poi_name)));
    }

    @Test
    public void hotelsRestaurantsAndActivitiesAroundAreListedAsRows() throws Exception {
        startBackend();
        // The cast selects putExtra's Parcelable overload, so the coordinate is stored as a
        // parcelable extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasheetListAroundMeActivity.class)
                .putExtra("coordinate", (Parcelable) new MTA2Coordinate(4.827, 45.7705));
        DatasheetListAroundMeActivity sites = Robolectric.buildActivity(DatasheetListAroundMeActivity.class, intent).setup().get();
        RecyclerView rows = sites.findViewById(R.id.lv_pois);
        idleUntil(() -> rows.getAdapter().getItemCount() == 8);
        List<MTA2Element> elements = new ArrayList<>();
        for (String type : new String[]{"HOTEL", "RESTAURANT", "ACTIVITY"}) {
            elements.add(MTA2Element.fromJSON("{\"type\":\"" + type + "\",\"display\":\"" + type + "\"}"));
        }
        ((MTA2ElementsListAdapter) rows.getAdapter()).updateElement(elements);
        layout(rows);
        assertTrue(shown(rows.getChildAt(0), "HOTEL"));
        assertTrue(shown(rows.getChildAt(2), "ACTIVITY"));
    }

    @Test
    public void aRecycledSiteRowShowsNoDistanceThatItsNewSiteLacks() throws Exception {
        startBackend();
        RecyclerView rows = openSites().findViewById(R.id.lv_pois);
        idleUntil(() -> rows.getAdapter().getItemCount() == 8);
        layout(rows);
        MTA2ElementViewHolder holder = (MTA2ElementViewHolder) rows.getChildViewHolder(rows.getChildAt(1));
        // The same holder is bound first to an element with a distance of 1.5, then to one with no
        // distance field, as happens when a scrolled row is reused. The distance text must end up
        // empty rather than keep 1.5.
        holder.bindSearchItemWithElement(new Gson().fromJson("{\"display\":\"Near\",\"distance\":1.5}", MTA2Element.class));
        holder.bindSearchItemWithElement(new Gson().fromJson("{\"display\":\"Bare\"}", MTA2Element.class));
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.poi_distance)).getText().toString());
    }

    /** Opens the sites around a POI, as the "see all sites" button of its datasheet does. */
    private static DatasheetListAroundMeActivity openSites() throws InterruptedException {
        DatasheetPoiActivity poi = Robolectric.buildActivity(DatasheetPoiActivity.class, new Intent().putExtra("poi_id", "2001")).setup().get();
        // The sites block is looked up on every check because it can still be null; the wait ends
        // once the block exists and is visible.
        idleUntil(() -> poi.findViewById(R.id.block_sites) != null && poi.findViewById(R.id.block_sites).getVisibility() == View.VISIBLE);
        poi.findViewById(R.id.block_sites).findViewById(R.id.list_see_more).performClick();
        // Robolectric records the started intent instead of starting it, so next builds the list
        // activity from that intent.
        return next(poi, DatasheetListAroundMeActivity.class);
    }
}

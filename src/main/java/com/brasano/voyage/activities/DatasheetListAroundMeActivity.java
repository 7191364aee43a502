/*
 * Shows a paged list of the sites around a coordinate given in the intent, and opens a tapped row
 * in the screen that suits its type. Pages come from the getListOfAroundMe request. onResume
 * starts the first request while nothing is loaded, and the adapter's load-more listener asks for
 * the next one while canLoadMore holds. Each response appends to elements, hands the whole list
 * back to the adapter, and moves offset to the value the server returned, so the next request
 * continues from there. The request in flight is kept so onStop can cancel it.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.MTA2ElementsListAdapter;
import com.brasano.voyage.models.MTA2AroundMe;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2MapPoi;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the sites around the point "coordinate", a page at a time from the offset the server
 * returns; paging stops when a page is empty or the offset does not move.
 */
public class DatasheetListAroundMeActivity extends CustomActivity {

    private MTA2ElementsListAdapter adapter;
    private MTA2Coordinate coordinate;
    /**
     * Every row loaded so far, in server order; each page is appended and the full list is passed
     * to the adapter again.
     */
    private List<MTA2Element> elements = new ArrayList<>();
    /**
     * Offset sent with the next request. It starts at 0 and takes the offset of each non-empty
     * page. It is a Double, so it is compared with equals.
     */
    private Double offset = 0.0;
    /**
     * Set to false when a page is null or empty, or when its offset is null or equals the one just
     * sent; nothing sets it back to true.
     */
    private boolean canLoadMore = true;
    /**
     * Holds only the latest request started, so onStop can cancel it.
     */
    private Call<MTA2AroundMe> currentRequest = null;
    private RecyclerView mRecyclerView;
    private ProgressBar pbLoading;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pois);
        initToolbar();
        setToolbarTitle(getString(R.string.see_all_sites));
        // Centre of the search; loadMoreData reads its latitude and longitude for every page.
        coordinate = getIntent().getParcelableExtra("coordinate");

        emptyView = findViewById(android.R.id.empty);
        ((TextView) emptyView.findViewById(R.id.empty_no_results_txt)).setText(getString(R.string.empty_title_pois_list));
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_pois);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MTA2ElementsListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setScrollListner(mRecyclerView);
        // The adapter's load-more callback. Once canLoadMore is false, later calls send no
        // request.
        adapter.setOnLoadMoreListener(() -> {
            if (canLoadMore) {
                loadMoreData();
            }
        });
        // The position is resolved through the adapter, so the row opened is the one the adapter
        // holds at that index.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                (recyclerView, position, v) -> openDatasheet(adapter.getItem(position)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, only a snackbar is shown and nothing is requested; the check runs again on
        // each resume.
        if (!isOnline()) {
            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), this, getString(R.string.err_unknow_answer));
        } else if (elements.isEmpty()) {
            // Loads the first page only while the list is empty, so coming back after a successful
            // page does not reload it. An empty result leaves elements empty, so each resume asks
            // again from the same offset.
            loadMoreData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Retrofit call reports to onFailure, which only calls adapter.setLoaded.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    private void loadMoreData() {
        // Each page is asked for with the same coordinate and the offset of the last page: 0.0
        // first, then whatever offset that page returned.
        currentRequest = ApiClient.VoyageAPI().getListOfAroundMe(coordinate.getLatitude(), coordinate.getLongitude(), offset);
        currentRequest.enqueue(new Callback<MTA2AroundMe>() {
            @Override
            public void onResponse(Call<MTA2AroundMe> call, Response<MTA2AroundMe> response) {
                MTA2AroundMe page = response.body();
                if (page != null && page.getData() != null && !page.getData().isEmpty()) {
                    elements.addAll(page.getData());
                    // Example: sent 0.0, the page returns 20.0, so more pages follow and the next
                    // request sends 20.0. If a later page returns 20.0 again, or null, paging
                    // stops.
                    canLoadMore = page.getOffset() != null && !page.getOffset().equals(offset);
                    // Assigned after the comparison, since the comparison needs the offset that
                    // was just sent.
                    offset = page.getOffset();
                } else {
                    // A null body (as on an HTTP error), null data or an empty page ends paging;
                    // the rows already loaded stay.
                    canLoadMore = false;
                }
                // Runs on every response, so the spinner hides and the empty view is settled even
                // when paging has just ended.
                adapter.updateElement(elements);
                adapter.setLoaded();
                pbLoading.setVisibility(View.GONE);
                // The empty view shows only when no page ever brought rows.
                emptyView.setVisibility(elements.isEmpty() ? View.VISIBLE : View.GONE);
                mRecyclerView.setVisibility(elements.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<MTA2AroundMe> call, Throwable t) {
                // A failure keeps canLoadMore and offset, so the next load-more asks for the same
                // page again; the spinner and the empty view are left as they were.
                adapter.setLoaded();
            }
        });
    }

    /**
     * Opens a row as the search opens it: destinations in their datasheet, POIs on the map and
     * walks in theirs.
     */
    private void openDatasheet(MTA2Element element) {
        // Destinations open their datasheet with the whole element as a parcelable and without a
        // coordinate.
        if (element.getType() == MTA2ElementType.Admin || element.getType() == MTA2ElementType.Country
                || element.getType() == MTA2ElementType.City) {
            startActivity(new Intent(this, DatasheetDestinationActivity.class).putExtra("destination", element));
            return;
        }
        // Stays null for any type other than POI or walk, so tapping such a row does nothing.
        Intent i = null;
        if (element.getType() == MTA2ElementType.Poi) {
            // The map screen reads an MTA2MapPoi, so one is built from the element's id and
            // display name.
            MTA2MapPoi poi = new MTA2MapPoi();
            poi.setID(element.getID());
            poi.setName(element.getDisplay());
            poi.setType(MTA2ElementType.Poi);
            i = new Intent(this, MapActivity.class);
            i.putExtra("currentPoi", poi);
            i.putExtra("isFromDestination", false);
        } else if (element.getType() == MTA2ElementType.Path) {
            i = new Intent(this, DatasheetParcoursActivity.class);
            i.putExtra("parcours_id", element.getID());
            i.putExtra("parcours_name", element.getDisplay());
            i.putExtra("isFromDestination", false);
        }
        if (i != null) {
            // When the location is absent, neither screen gets a coordinate to place its camera
            // before its own data arrives.
            if (element.getLocation() != null) {
                i.putExtra("currentCoordinate", element.getLocation().getCoordinate());
            }
            startActivity(i);
        }
    }
}

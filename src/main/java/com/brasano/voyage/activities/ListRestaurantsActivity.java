/*
 * Shows restaurants around coordinates passed in the intent as a paged list, fetching NB_ITEMS at
 * a time from the API as the user scrolls. onResume starts the first load only when nothing is
 * loaded yet. After that, the adapter's load-more callback adds a null footer row, removes it 500
 * ms later and requests the page at ITEMS_OFFSET. manageListResponse appends each page to
 * listPois, moves the offset on while pages come back full, and stops paging otherwise. onStop
 * cancels the request in flight, and onDestroy drops the views, adapter and data.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.RestaurantRecyclerViewListAdapter;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.DataArrayResponse;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ListRestaurantsActivity extends CustomActivity {

    /**
     * Intent extra key under which the caller passes an MTA2Coordinate parcelable.
     */
    public static final String POI_COORDINATES = "coordinates";

    protected RestaurantRecyclerViewListAdapter adapter;
    protected ProgressBar pbLoading = null;
    protected RecyclerView mRecyclerView = null;
    /**
     * All restaurants loaded so far, across pages; the adapter and the map screen both receive
     * this whole list.
     */
    protected List<MTA2Restaurant> listPois = new ArrayList<>();
    /**
     * Cleared once a page comes back short or empty, after which onLoadMore does nothing.
     */
    private boolean canLoadMore;
    private Handler handler;
    private String idUser = null;

    private MTA2Coordinate coordinates;

    private int nb_pois = -1;
    /**
     * Page size sent to the API and also used by manageListResponse to detect the last page.
     */
    public int NB_ITEMS = 20;
    /**
     * Offset of the next page to request: 0, then 20, 40, and so on while every page is full.
     */
    public int ITEMS_OFFSET = 0;

    /**
     * Last enqueued API call, kept so onStop can cancel it.
     */
    private Call currentRequest = null;
    private String destination_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pois);
        initToolbar();

        this.canLoadMore = true;

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        initDesign();

        // Get datas
        Bundle extras = getIntent().getExtras();

        // Without this extra, coordinates stays null and getPoisListFromDestinationId sends no
        // request.
        if ((extras != null) && (extras.containsKey(POI_COORDINATES))) {
            this.coordinates = extras.getParcelable(POI_COORDINATES);
        }

        this.setToolbarTitle(getString(R.string.se_restaurer));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline shows only a snackbar. Online, a load starts only when the list is empty, so
        // coming back from a datasheet keeps the pages already shown.
        if (!isOnline()) {
            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), this, getString(R.string.err_unknow_answer));
        } else if (listPois == null || listPois.isEmpty()) {
            loadMoreData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null) {
            VoyageApplication.getInstance().unbindDrawables(mRecyclerView);
        }
        pbLoading = null;
        mRecyclerView = null;
        adapter = null;

        if (listPois != null) {
            listPois.clear();
        }
        listPois = null;
        handler = null;

        currentRequest = null;
    }

    private void loadMoreData() {
        Log.i("TAG", "OFFSET = " + this.ITEMS_OFFSET);
        getPoisListFromDestinationId(ITEMS_OFFSET);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            this.finish();
        }

        if(item.getItemId() == R.id.action_map){
            Intent i = new Intent(this, MapActivity.class);
            // The cast holds because listPois is the ArrayList created at field initialisation;
            // every restaurant loaded so far goes to the map under "restaurants_from_list".
            ArrayList<MTA2Restaurant> listElements = (ArrayList)this.listPois;
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("restaurants_from_list", listElements);
            i.putExtras(bundle);
            startActivity(i);
        }

        // Reached for handled items too, after finish or after starting the map.
        return super.onOptionsItemSelected(item);

    }

    public void onBottomReachedAction(){}

    /**
     * Sets up the list, its adapter, paging and item clicks
     */
    protected void initDesign() {

        mRecyclerView = (RecyclerView) findViewById(R.id.lv_pois);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        adapter = new RestaurantRecyclerViewListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // Lets the adapter watch scrolling and call the OnLoadMoreListener below when the end of
        // the list is near.
        adapter.setScrollListner(mRecyclerView);

        handler = new Handler();
        adapter.setOnLoadMoreListener(new RestaurantRecyclerViewListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Only load the next page while the last one was full
                if (canLoadMore) {
                    // This local Handler shadows the field; both post to the main thread.
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            // A null entry is the loading footer row; the item click listener
                            // skips it.
                            adapter.getData().add(null);
                            adapter.notifyItemInserted(adapter.getData().size());
                        }
                    };

                    handler.post(r);

                    // After 500 ms the footer, assumed still to be the last entry, is removed and
                    // the next page is requested.
                    ListRestaurantsActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is left to page once the screen is destroyed.
                            if (adapter == null) {
                                return;
                            }
                            adapter.getData().remove(adapter.getData().size() - 1);
                            adapter.notifyItemRemoved(adapter.getData().size());
                            loadMoreData();
                        }
                    }, 500);
                }
            }
        });

        ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // on item click; the loading footer row has no restaurant to open
                if (adapter.getData().get(position) == null) {
                    return;
                }
                Intent i = new Intent(ListRestaurantsActivity.this, DatasheetRestaurantActivity.class);
                // The clicked restaurant is passed to the datasheet as JSON under "poi_id".
                i.putExtra("poi_id", adapter.getData().get(position).toJSON());
                startActivity(i);
            }
        });
    }

    private void getPoisListFromDestinationId(final int offset) {
        // A latitude or longitude of exactly 0 counts as missing, so no request is made for such
        // points.
        if (coordinates != null && coordinates.getLatitude() != 0 && coordinates.getLongitude() != 0) {
            currentRequest = ApiClient.VoyageAPI().getListOfRestaurants(coordinates.getLatitude(), coordinates.getLongitude(), offset, NB_ITEMS);
            currentRequest.enqueue(new Callback<DataArrayResponse<MTA2Restaurant>>() {
                @Override
                public void onResponse(Call<DataArrayResponse<MTA2Restaurant>> call, Response<DataArrayResponse<MTA2Restaurant>> response) {
                    // A response without a body, such as an HTTP error, is a failure.
                    if (response.body() != null) {
                        manageListResponse(response.body());
                    } else {
                        // Wrapping the response in an HttpException sends body-less answers down
                        // the same path as network failures.
                        onFailure(call, new HttpException(response));
                    }
                }

                @Override
                public void onFailure(Call<DataArrayResponse<MTA2Restaurant>> call, Throwable t) {
                    Log.i("TAG", "onFailure " + t.getLocalizedMessage());
                    // The list may ask for a page again; a call cancelled in onStop is no error.
                    if (adapter != null) {
                        adapter.setLoaded();
                        pbLoading.setVisibility(View.GONE);
                        if (!call.isCanceled()) {
                            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), ListRestaurantsActivity.this, getString(R.string.err_unknow_answer));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentRequest != null) {
            // Retrofit reports the cancellation through onFailure with isCanceled true, which
            // resets the adapter without a snackbar.
            currentRequest.cancel();
        }
    }

    /**
     * Method handling response
     *
     * @param lRestos list of restaurants
     */
    private void manageListResponse( DataArrayResponse<MTA2Restaurant> lRestos ) {
        if (lRestos.getData().size() > 0) {
            listPois.addAll(lRestos.getData());

            // Example with NB_ITEMS 20: pages of 20 and 20 give 40, and 40 % 20 == 0, so the
            // offset becomes 40; a next page of 7 gives 47, so paging stops. If the last page
            // holds exactly 20, one more request returns empty and stops at the else branch.
            if (listPois.size() % NB_ITEMS == 0) {
                ITEMS_OFFSET += NB_ITEMS;
            }else{
                // No more data !
                canLoadMore = false;
            }
        } else {
            canLoadMore = false;
        }
        // The adapter receives the full accumulated list each time, not only the new page.
        adapter.updateRestaurant(listPois);
        adapter.setLoaded();

        if (listPois.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // The progress bar is hidden only while the activity is not finishing.
        if (!isFinishing()) {
            pbLoading.setVisibility(View.GONE);
        }
    }
}

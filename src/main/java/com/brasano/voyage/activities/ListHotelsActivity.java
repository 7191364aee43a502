/*
 * Shows hotels near coordinates passed in the intent, loaded page by page from the API into a
 * RecyclerView, with a menu action that opens the loaded hotels on a map. onResume asks for the
 * first page when the device is online and the list is empty or null; the adapter's load-more
 * callback shows a temporary null footer row, removes it after half a second and asks for the next
 * page at ITEMS_OFFSET. manageListResponse appends each page to listPois, moves the offset on or
 * ends paging, and hides the progress bar. onStop cancels the pending call, onDestroy releases the
 * views and adapter, and onLowMemory clears Glide's disk cache on a background thread.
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

import com.bumptech.glide.Glide;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.HotelRecyclerViewListAdapter;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Hotel;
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

/**
 * Lists the hotels around the given coordinates.
 */
public class ListHotelsActivity extends CustomActivity
{
    /**
     * Key of the MTA2Coordinate parcelable extra; with no such extra, coordinates stays null and
     * getPoisListFromDestinationId returns before any request.
     */
    public static final String POI_COORDINATES = "coordinates";

    protected ProgressBar pbLoading = null;
    protected RecyclerView mRecyclerView = null;
    protected HotelRecyclerViewListAdapter adapter;
    /**
     * Holds every hotel received so far; it is both the source of the offset arithmetic and the
     * list handed to the map screen.
     */
    protected List<MTA2Hotel> listPois = new ArrayList<>();

    private MTA2Coordinate coordinates;
    private Handler handler;
    private int nb_pois = -1;

    /**
     * Starts true in onCreate and becomes false for good once a page is short or empty.
     */
    private boolean canLoadMore;
    /**
     * Page size used as the request limit; ITEMS_OFFSET, the next page's start index, grows by it
     * after each full page.
     */
    public int NB_ITEMS = 20;
    public int ITEMS_OFFSET = 0;

    /**
     * Only the most recent call is kept, and onStop cancels that one.
     */
    private Call currentRequest = null;
    private String destination_name = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pois);

        initToolbar();

        canLoadMore = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views and adapter are created before the extras are read; the first request is left to
        // onResume.
        initDesign();

        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            if (extras.containsKey(POI_COORDINATES))
            {
                coordinates = extras.getParcelable(POI_COORDINATES);
            }
        }

        setToolbarTitle(getString(R.string.se_loger));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mRecyclerView != null)
        {
            // With the adapter nulled, a footer removal still waiting in the handler and a late
            // failure callback both skip their work.
            VoyageApplication.getInstance().unbindDrawables(mRecyclerView);
        }
        pbLoading = null;
        mRecyclerView = null;
        adapter = null;
        if (listPois != null)
        {
            listPois.clear();
        }
        listPois = null;
        handler = null;

        currentRequest = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (!isOnline())
        {
            // Offline, no request is sent and a snackbar explains; each later onResume checks
            // again.
            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), this, getString(R.string.err_unknow_answer));
        }
        else if (listPois == null || listPois.isEmpty())
        {
            loadMoreData();
        }
    }

    ///---------------------------------------------------------
    // ScrollListener callbacks

    private void loadMoreData()
    {
        Log.i("TAG", "OFFSET = " + ITEMS_OFFSET);
        // The request always starts at ITEMS_OFFSET, which only moves after a full page, so after
        // a failure the same page is requested again.
        getPoisListFromDestinationId(ITEMS_OFFSET);
    }

    // Get menu
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.list_menu, menu);

        // Returning true shows the list menu with its map action.
        return true;
    }

    // Menu actions
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) // Back icon
        {
            // Home finishes the activity but the item still reaches the superclass below.
            finish();
        }

        if (item.getItemId() == R.id.action_map) // List/map action
        {
            final Intent i = new Intent(this, MapActivity.class);

            // put hotels
            final ArrayList<MTA2Hotel> listElements = (ArrayList<MTA2Hotel>) listPois;
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("hotels_from_list", listElements);
            i.putExtras(bundle);

            startActivity(i);
        }

        // Both items, and any other, are passed on to the superclass after local handling.
        return super.onOptionsItemSelected(item);
    }

    ///----------------------------------------------

    public void onBottomReachedAction()
    {
        // do nothing
    }

    protected void initDesign()
    {
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_pois);

        // Improve performance if you know that changes in content
        // do not change the size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        // Pass context to the adapter
        adapter = new HotelRecyclerViewListAdapter(this);

        mRecyclerView.setAdapter(adapter);

        adapter.setScrollListner(mRecyclerView);

        handler = new Handler();

        adapter.setOnLoadMoreListener(new HotelRecyclerViewListAdapter.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // When paging has ended, reaching the bottom adds no footer and sends no request.
                if (canLoadMore)
                {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    final Handler handler = new Handler();
                    final Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            adapter.getData().add(null);
                            adapter.notifyItemInserted(adapter.getData().size());
                        }
                    };
                    // Both handlers run on the main looper, so the footer insertion runs before
                    // the removal scheduled 500 ms later, which takes off that same row and then
                    // loads the next page.
                    handler.post(r);
                    ListHotelsActivity.this.handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //   remove progress item
                            if (adapter != null)
                            {
                                // The footer is expected to be the last element, added by the
                                // runnable posted just before.
                                adapter.getData().remove(adapter.getData().size() - 1);
                                adapter.notifyItemRemoved(adapter.getData().size());
                                // load the next page
                                loadMoreData();
                            }
                        }
                    }, 500);
                }
            }
        });

        final ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener()
                {
                    @Override
                    public void onItemClicked(final RecyclerView recyclerView, final int position, final View v)
                    {
                        // The loading footer row has no hotel to open.
                        if (adapter.getData().get(position) == null)
                        {
                            return;
                        }
                        final Intent i = new Intent(ListHotelsActivity.this, DatasheetHotelActivity.class);
                        // The selected hotel is serialized to JSON and passed as the poi_id extra
                        // of the hotel detail screen.
                        i.putExtra("poi_id", adapter.getData().get(position).toJSON());
                        startActivity(i);
                    }
                }
        );
    }

    private void getPoisListFromDestinationId(final int offset)
    {
        // A zero latitude or longitude counts as missing. The method then returns without a
        // request, and the progress bar stays visible because no answer comes to hide it.
        if (coordinates == null || coordinates.getLatitude() == 0 || coordinates.getLongitude() == 0)
        {
            return;
        }

        // The query is latitude, longitude, offset and page size; with 20 items already loaded it
        // asks for 20 more from offset 20.
        currentRequest = ApiClient.VoyageAPI().getListOfHotels(
                coordinates.getLatitude(),
                coordinates.getLongitude(),
                offset,
                NB_ITEMS
        );

        // Retrofit delivers these callbacks on the main thread, which is why they update views
        // directly.
        currentRequest.enqueue(new Callback<DataArrayResponse<MTA2Hotel>>()
        {
            @Override
            public void onResponse(final Call<DataArrayResponse<MTA2Hotel>> call, final Response<DataArrayResponse<MTA2Hotel>> response)
            {
                // A response without a body, such as an HTTP error, is a failure.
                if (response.body() != null)
                {
                    manageListResponse(response.body());
                }
                else
                {
                    // A missing body is routed to onFailure so the same cleanup and message apply
                    // as for a network error.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(final Call<DataArrayResponse<MTA2Hotel>> call, final Throwable t)
            {
                Log.i("TAG", "onFailure " + t.getLocalizedMessage());
                // The list may ask for a page again; a call cancelled in onStop is no error.
                if (adapter != null)
                {
                    adapter.setLoaded();
                    pbLoading.setVisibility(View.GONE);
                    if (!call.isCanceled())
                    {
                        Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), ListHotelsActivity.this, getString(R.string.err_unknow_answer));
                    }
                }
            }
        });
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Glide requires clearDiskCache to run off the main thread, hence the new thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Glide.get(ListHotelsActivity.this).clearDiskCache();
            }
        }).start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (currentRequest != null)
        {
            // Cancelling makes Retrofit report the call through onFailure, where its cancelled
            // state keeps the error snackbar hidden.
            currentRequest.cancel();
        }
    }

    private void manageListResponse(final DataArrayResponse<MTA2Hotel> lPois)
    {
        if (lPois.getData() != null && lPois.getData().size() > 0)
        {
            listPois.addAll(lPois.getData());

            // After full pages the total is a multiple of NB_ITEMS: 40 hotels give 40 % 20 == 0
            // and the offset becomes 40, while 13 more give 53 % 20 == 13 and paging stops.
            if ((listPois.size() % NB_ITEMS) == 0)
            {
                this.ITEMS_OFFSET += this.NB_ITEMS;
            }
            else
            {
                this.canLoadMore = false;
            }
        }
        else
        {
            // An absent or empty data array ends paging; after a last page of exactly 20 items,
            // the following empty answer is what stops it.
            this.canLoadMore = false;
        }

        // The adapter gets the full accumulated list on every answer.
        adapter.updateHotels(listPois);
        adapter.setLoaded();
        if (listPois.size() > 0)
        {
            // The RecyclerView is made visible only once at least one hotel has arrived.
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (!isFinishing())
        {
            // The progress bar is hidden on every answer unless the activity is finishing.
            pbLoading.setVisibility(View.GONE);
        }
    }
}

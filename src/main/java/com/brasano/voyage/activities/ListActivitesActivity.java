/*
 * Shows activities near coordinates passed in the intent, loaded page by page from the API into a
 * RecyclerView. onResume asks for the first page when the device is online and the list is empty,
 * and the adapter's load-more callback shows a temporary null footer row, removes it after half a
 * second, and asks for the next page at ITEMS_OFFSET. Each answer goes to manageListResponse,
 * which appends to listPois, advances the offset or stops paging, and hides the progress bar.
 * onStop cancels the pending call; onDestroy nulls the views and adapter, which the delayed
 * runnable and the failure callback check first.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.ActivitiesListAdapter;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Coordinate;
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
 * Lists the activities around the given coordinates.
 */
public class ListActivitesActivity extends CustomActivity
{
    /**
     * Key of the MTA2Coordinate parcelable extra; without it coordinates stays null and no request
     * is ever sent.
     */
    public static final String POI_COORDINATES = "coordinates";

    protected ProgressBar pbLoading = null;
    protected RecyclerView mRecyclerView = null;
    protected ActivitiesListAdapter adapter;
    /**
     * Accumulates every page received; its size drives the offset arithmetic in
     * manageListResponse, and an empty list is what makes onResume ask for a page.
     */
    protected List<MTA2Activity> listPois = new ArrayList<>();

    private String idUser = null;
    private MTA2Coordinate coordinates;
    private Handler handler;
    private int nb_pois = -1;
    /**
     * Set true in onCreate and turned false once a page comes back short or empty; after that,
     * load-more callbacks do nothing.
     */
    private boolean canLoadMore;
    /**
     * Page size sent as the request limit; ITEMS_OFFSET is the start index of the next page and
     * grows by this amount after each full page.
     */
    public int NB_ITEMS = 20;
    public int ITEMS_OFFSET = 0;

    /**
     * Holds only the latest call so that onStop can cancel it.
     */
    private Call currentRequest = null;
    private String destination_name = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pois);

        initToolbar();

        // Paging is enabled before initDesign wires the load-more listener that reads this flag.
        canLoadMore = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The list and adapter exist before any request; the first request waits for onResume,
        // after the coordinates below have been read.
        initDesign();

        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            if (extras.containsKey(POI_COORDINATES))
            {
                coordinates = extras.getParcelable(POI_COORDINATES);
            }
        }

        setToolbarTitle(getString(R.string.visites_et_acitivites));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!isOnline())
        {
            // Offline, nothing is loaded and a snackbar is shown; the next onResume checks again.
            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), this, getString(R.string.err_unknow_answer));
        }
        else if (listPois.isEmpty())
        {
            // Coming back from a detail screen finds the list already filled, so nothing is
            // reloaded.
            loadMoreData();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mRecyclerView != null)
        {
            // Nulling the adapter below makes the delayed footer removal and the failure callback
            // skip their work if they run after destruction.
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
    ///---------------------------------------------------------
    // ScrollListener callbacks

    private void loadMoreData()
    {
        // Always asks from the current ITEMS_OFFSET, which moves only when a full page arrives, so
        // a failed page is asked for again at the same offset.
        getPoisListFromDestinationId(idUser, ITEMS_OFFSET);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {

        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        // Home finishes the activity and still passes the item to the superclass.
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
        adapter = new ActivitiesListAdapter(this);

        mRecyclerView.setAdapter(adapter);

        adapter.setScrollListner(mRecyclerView);

        handler = new Handler();

        adapter.setOnLoadMoreListener(new ActivitiesListAdapter.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // canLoadMore is the only gate here; once a short page has arrived, reaching the
                // bottom adds no footer and sends no request.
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
                    // Both handlers belong to the main thread, so the footer is added before the
                    // removal posted 500 ms later, which then takes off the row just added.
                    handler.post(r);
                    ListActivitesActivity.this.handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //   remove progress item
                            if (adapter != null)
                            {
                                // The last element is taken to be the null footer added by the
                                // earlier runnable.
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
                        // The loading footer row has no activity to open.
                        if (adapter.getData().get(position) == null)
                        {
                            return;
                        }
                        final Intent i = new Intent(ListActivitesActivity.this, DatasheetActivityActivity.class);
                        // The whole activity is passed as JSON under the poi_id extra for the
                        // detail screen.
                        i.putExtra("poi_id", adapter.getData().get(position).toJSON());
                        startActivity(i);
                    }
                }
        );
    }

    private void getPoisListFromDestinationId(final String id, final int offset)
    {
        // A zero latitude or longitude counts as missing. The method then returns without a
        // request, and the progress bar stays visible because no answer comes to hide it.
        if (coordinates == null || coordinates.getLatitude() == 0 || coordinates.getLongitude() == 0)
        {
            return;
        }

        // Latitude, longitude, offset and page size form the query; the second page, for example,
        // asks for 20 items from offset 20.
        currentRequest = ApiClient.VoyageAPI().getListOfActivities(
                coordinates.getLatitude(),
                coordinates.getLongitude(),
                offset,
                NB_ITEMS
        );

        // Retrofit runs the call in the background and delivers both callbacks on the main thread,
        // so they may touch views directly.
        currentRequest.enqueue(new Callback<DataArrayResponse<MTA2Activity>>()
        {
            @Override
            public void onResponse(final Call<DataArrayResponse<MTA2Activity>> call, final Response<DataArrayResponse<MTA2Activity>> response)
            {
                // A response without a body, such as an HTTP error, is a failure.
                if (response.body() != null)
                {
                    manageListResponse(response.body());
                }
                else
                {
                    // An empty body takes the same cleanup path as a network failure, so the
                    // progress bar is hidden and a snackbar appears.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(final Call<DataArrayResponse<MTA2Activity>> call, final Throwable t)
            {
                Log.i("TAG", "onFailure " + t.getLocalizedMessage());
                // The list may ask for a page again; a call cancelled in onStop is no error.
                if (adapter != null)
                {
                    adapter.setLoaded();
                    pbLoading.setVisibility(View.GONE);
                    if (!call.isCanceled())
                    {
                        Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), ListActivitesActivity.this, getString(R.string.err_unknow_answer));
                    }
                }
            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (currentRequest != null)
        {
            // A cancelled call still reaches onFailure, where isCanceled suppresses the snackbar.
            currentRequest.cancel();
        }
    }

    private void manageListResponse(final DataArrayResponse<MTA2Activity> lPois)
    {
        if (lPois.getData() != null && lPois.getData().size() > 0)
        {
            listPois.addAll(lPois.getData());

            // A full page keeps the total a multiple of NB_ITEMS: 20 items give 20 % 20 == 0 and
            // the offset moves to 20, while 7 more give 27 % 20 == 7 and paging stops.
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
            // A missing or empty data array means no more pages; if the last full page was exactly
            // 20 items, this is how paging ends.
            this.canLoadMore = false;
        }

        // The adapter receives the whole accumulated list each time, not just the new page.
        adapter.updatePois(listPois);
        adapter.setLoaded();

        if (listPois.size() > 0)
        {
            // The list is shown only once it holds rows, so an empty first answer leaves it in its
            // layout state.
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (!isFinishing())
        {
            // The progress bar is hidden only while the activity is not finishing.
            pbLoading.setVisibility(View.GONE);
        }
    }
}

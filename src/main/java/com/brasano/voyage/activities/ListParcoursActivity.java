/*
 * Shows the paths of one destination as a list fetched through ApiClient, one page of twenty rows
 * per request. onCreate reads the destination from the intent extras and records a stats state.
 * onResume asks for the first page when the list is empty, and each later page is requested when
 * the adapter reports that the end of the list was reached. Each response is appended to listPois,
 * moves ITEMS_OFFSET forward and decides through canLoadMore whether another page may be asked
 * for. onStop cancels the pending call, and onDestroy drops the views and adapter, which the
 * failure callback and the delayed footer task check before touching the screen.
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
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.ParcoursListAdapter;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.DataArrayResponse;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class ListParcoursActivity extends CustomActivity {

    protected ParcoursListAdapter adapter;
    protected ProgressBar pbLoading = null;
    protected RecyclerView mRecyclerView = null;
    protected List<MTA2PathLight> listPois = new ArrayList<>();
    /**
     * Intent extra keys a caller uses to pass the destination; onCreate reads each one only when
     * present, so a missing key leaves its field at null or -1.
     */
    public static final String DESTINATION_ID = "id_destination",
            DESTINATION_NAME = "destination_name",
            DESTINATION_POIS_NB = "nb_pois",DESTINATION_COUNTRY = "destination_country";
    private static final String ISFROM_DESTINATION_EXTRA = "isFromDestination";
    private String idDestination = null;
    private int nb_pois = -1;
    /**
     * NB_ITEMS is the page size sent as the limit, and ITEMS_OFFSET is the index of the next
     * page's first row; with 20 per page the offsets run 0, 20, 40 as long as full pages arrive.
     */
    public int NB_ITEMS = 20, ITEMS_OFFSET = 0;
    /**
     * Set true in onCreate and cleared once a page comes back short or empty, after which the
     * footer no longer triggers loads.
     */
    private boolean canLoadMore;
    private Handler handler;
    /**
     * Only the most recent request is held; each new page overwrites it, so only that one can be
     * cancelled.
     */
    private Call currentRequest = null;

    private String destination_name = null, destination_country = null;
    private View emptyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pois);
        initToolbar();
        canLoadMore = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // initDesign runs before the extras are read, so the adapter and listeners exist but no
        // request is made until onResume.
        initDesign();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(DESTINATION_ID)) {
                idDestination = extras.getString(DESTINATION_ID);
            }
            if (extras.containsKey(DESTINATION_NAME)) {
                destination_name = extras.getString(DESTINATION_NAME);
            }
            if (extras.containsKey(DESTINATION_COUNTRY)){
                destination_country = extras.getString(DESTINATION_COUNTRY);
            }
            if (extras.containsKey(DESTINATION_POIS_NB)) {
                nb_pois = extras.getInt(DESTINATION_POIS_NB);
            }
        }
        if (destination_name!=null){
            setToolbarTitle(destination_name);
        }

        manageStats();
    }

    private void manageStats() {
        HashMap<String, String> labelDict = new HashMap<String, String>();

        // Concatenating with an empty string turns a missing id or country into the text "null",
        // while the name goes in as it is and may be null.
        labelDict.put("vm_dest_id", "" + this.idDestination);
        labelDict.put("vm_dest_name", this.destination_name);
        labelDict.put("vm_country", "" + this.destination_country);

        StatsManager.getInstance().trackState("parcours.result", labelDict);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isOnline())
            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), this, getString(R.string.err_unknow_answer));
        else {
            // Only an empty list triggers a load, so returning to a screen that already has rows
            // keeps them and their offset; the reset to 0 makes the first page the one requested.
            if (idDestination != null && (listPois == null || listPois.isEmpty())) {
                ITEMS_OFFSET = 0;
                listPois = new ArrayList<>();
                loadMoreData();
            }
        }
    }

    private void loadMoreData() {
        Log.i("TAG", "OFFSET = " + ITEMS_OFFSET);
        // Always asks for the page at ITEMS_OFFSET; the offset only moves forward in
        // manageListResponse.
        getPoisListFromDestinationId(idDestination, ITEMS_OFFSET);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes the screen, and the call still falls through to the superclass
        // below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_map) {
            Intent i = new Intent(this, MapActivity.class);

            // The cast holds because every assignment in this class stores an ArrayList in
            // listPois; the map receives only the rows loaded so far.
            ArrayList<MTA2PathLight> listElements = (ArrayList<MTA2PathLight>) listPois;

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("parcours_from_list", listElements);
            i.putExtras(bundle);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initDesign() {

        emptyView = findViewById(android.R.id.empty);
        TextView empty_no_results_txt = (TextView)emptyView.findViewById(R.id.empty_no_results_txt);
        empty_no_results_txt.setText(getString(R.string.empty_title_parcours_list));
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_pois);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        adapter = new ParcoursListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // The adapter watches this view's scrolling and calls the load-more listener set below
        // when the end is reached.
        adapter.setScrollListner(mRecyclerView);


        handler = new Handler();
        // Paging sequence: a null row is added at once as a loading footer, then after 500 ms it
        // is removed and the next page is requested, whose response calls setLoaded so the adapter
        // may ask again.
        adapter.setOnLoadMoreListener(new ParcoursListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    Handler handler1 = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // A null entry stands for the footer; the click listener ignores such
                            // rows.
                            adapter.getData().add(null);
                            adapter.notifyItemInserted(adapter.getData().size());
                        }
                    };

                    handler1.post(r);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is left to page once the screen is destroyed.
                            if (adapter == null)
                                return;
                            // Removes the last row, taken to be the footer added above;
                            // notifyItemRemoved is given the new size, which equals the index that
                            // row had.
                            adapter.getData().remove(adapter.getData().size() - 1);
                            adapter.notifyItemRemoved(adapter.getData().size());

                            //On charge la page suivante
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
                // The loading footer row has no walk to open.
                if (adapter.getData().get(position) == null)
                    return;
                Intent i = new Intent(ListParcoursActivity.this, DatasheetParcoursActivity.class);
                i.putExtra("parcours_id", adapter.getData().get(position).getID());
                i.putExtra("parcours_name", adapter.getData().get(position).getTitle());
                i.putExtra(ISFROM_DESTINATION_EXTRA, true);
                startActivity(i);
            }
        });
    }

    /**
     * API CALL INITIALISATION //////////////////////////////////////////////////////////////////*
     */
    private void getPoisListFromDestinationId(String id, int offset) {
        // The call is kept so onStop can cancel it. A canceled Retrofit call reports through
        // onFailure, which shows no error for it; the current rows stay as they are.
        currentRequest = ApiClient.VoyageAPI().getListOfPaths(id, offset, NB_ITEMS);
        currentRequest.enqueue(new retrofit2.Callback<DataArrayResponse<MTA2PathLight>>() {
            @Override
            public void onResponse(Call<DataArrayResponse<MTA2PathLight>> call, Response<DataArrayResponse<MTA2PathLight>> response) {

                // A response without a body, such as an HTTP error, is a failure.
                if (response.body() != null)
                    manageListResponse(response.body());
                else
                    onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<DataArrayResponse<MTA2PathLight>> call, Throwable t) {
                // The list may ask for a page again; a call cancelled in onStop is no error.
                if (adapter != null) {
                    adapter.setLoaded();
                    pbLoading.setVisibility(View.GONE);
                    if (!call.isCanceled())
                        Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), ListParcoursActivity.this, getString(R.string.err_unknow_answer));
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drawables inside the list are unbound through the application before the references are
        // cleared.
        if (mRecyclerView != null) {
            VoyageApplication.getInstance().unbindDrawables(mRecyclerView);
        }

        pbLoading = null;
        mRecyclerView = null;
        // With adapter null, the failure callback and the pending footer task return early instead
        // of touching released views.
        adapter = null;
        if (listPois != null)
            listPois.clear();

        listPois = null;
        handler = null;
        currentRequest = null;
        emptyView = null;
    }

    /**
     * API CALL MANAGEMENT //////////////////////////////////////////////////////////////////////*****
     */

    private void manageListResponse(DataArrayResponse<MTA2PathLight> lPois) {

        if (lPois.getData().size() > 0) {
            listPois.addAll(lPois.getData());

            // A full page means more may follow: after pages of 20 and 20 the size is 40, 40 % 20
            // is 0 and the offset becomes 40; a page of 7 would give 27, which leaves a remainder
            // and stops paging.
            if (listPois.size() % NB_ITEMS == 0)
                ITEMS_OFFSET += NB_ITEMS;
            else {
                canLoadMore = false;
            }
        } else
            canLoadMore = false;

        // The adapter receives the whole accumulated list, not only the new page.
        adapter.updatePath(listPois);
        adapter.setLoaded();
        if (pbLoading != null)
            pbLoading.setVisibility(View.GONE);

        // Chooses between the list and the empty view; the empty view is not shown while the
        // screen is finishing.
        if (listPois != null && listPois.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if(!isFinishing()) {
            emptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing; paging goes through the adapter's load-more listener.
     */
    public void onBottomReachedAction() {
    }
}

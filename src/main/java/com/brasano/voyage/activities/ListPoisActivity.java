/*
 * Lists the places of one destination sorted by distance, either fetched page by page with the
 * filters held by FilterRequestManager or shown as given when the map screen passed its own list.
 * onCreate reads the intent extras, resets the filters on a fresh entry and starts the first
 * request. Later pages come from the adapter's load-more listener, and a successful return from
 * the filter or map screen restarts the list from offset 0. Every request goes through
 * filterDataFromCriterias, whose response appends to listPois, moves ITEMS_OFFSET and may clear
 * canLoadMore, while the options menu icon reflects whether filters are active.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.PoisListAdapter;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2MapPoi;
import com.brasano.voyage.models.MTA2PoiLight;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.DataArrayResponse;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class ListPoisActivity extends CustomActivity {

    /**
     * Request code used for both the filter screen and the map screen, so a successful return from
     * either one reloads the list in onActivityResult.
     */
    private static final int ITENT_FILTER_RESULT = 100;
    protected PoisListAdapter adapter;
    protected ProgressBar pbLoading = null;
    protected RecyclerView mRecyclerView = null;
    /**
     * Rows loaded so far; replaced by the map's list when one is passed in, and by a fresh
     * ArrayList whenever loading restarts.
     */
    protected List<MTA2PoiLight> listPois = new ArrayList<MTA2PoiLight>();
    /**
     * Kept from onCreateOptionsMenu so the filter icon can be changed later.
     */
    private Menu menu;
    public static final String DESTINATION_NAME = "destination_name";
    public static final String DESTINATION_ID = "id_destination";
    private static final String INTENT_IS_FROM_DESTINATION = "isFromDestination";
    public static final String DESTINATION_POIS_NB = "nb_pois";
    private String idDesti = null;
    private int nb_pois = -1;
    /**
     * Page size sent as limit, and offset of the next page; 20 per page gives offsets 0, 20, 40
     * while pages come back full.
     */
    public int NB_ITEMS = 20, ITEMS_OFFSET = 0;
    private boolean canLoadMore;
    private Handler handler;
    private Call currentRequest = null;

    private String destination_name = null;
    private View emptyView = null;

    /**
     * True when the list arrived from the map; the first request is then skipped, and the map
     * action closes this screen instead of opening another map.
     */
    private boolean fromMap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pois);
        initToolbar();
        canLoadMore = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initDesign();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(DESTINATION_ID)) {
                idDesti = extras.getString(DESTINATION_ID);
            }
            if (extras.containsKey(DESTINATION_NAME)) {
                destination_name = extras.getString(DESTINATION_NAME);
            }
            if (extras.containsKey(DESTINATION_POIS_NB)) {
                nb_pois = extras.getInt(DESTINATION_POIS_NB);
            }
            if (extras.containsKey("pois_from_list")) {
                // The map's list is used directly, without a request, and updateList sorts and
                // shows it.
                listPois = getIntent().getExtras().getParcelableArrayList("pois_from_list");
                fromMap = true;
                updateList();

            }
        }
        // Filters are reset only on a fresh entry, so criteria chosen on the map still apply to
        // the list it passed, and a recreated screen keeps those chosen before.
        if (!fromMap && savedInstanceState == null) {
            FilterRequestManager.getInstance().clearFilters();
        }
        if (destination_name != null)
            setToolbarTitle(destination_name);

        // The first page is requested here, once per creation, and only for a known destination
        // whose list did not come from the map.
        if (!isOnline())
            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), this, getString(R.string.err_unknow_answer));
        else if (idDesti != null && !fromMap) {
            listPois = new ArrayList<>();
            loadMoreData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadMoreData() {
        // Every page, first or later, is fetched with the current filter criteria and
        // ITEMS_OFFSET.
        filterDataFromCriterias();
    }

    /**
     * DESIGN INTERFACE MANAGEMENT ////////////////////////////////////////////////////////////////
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        this.menu = menu;
        // The icon is set as soon as the menu exists, so it reflects filters kept from before.
        updateFilterButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is answered with false without reaching the superclass.
        if (item != null) {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
            if (item.getItemId() == R.id.action_filter) {
                Intent filterIntent = new Intent(this, FilterActivity.class);
                if (fromMap) {
                    filterIntent.putExtra("display_want_to_see", true);
                }
                startActivityForResult(filterIntent, ITENT_FILTER_RESULT);
            }
            if (item.getItemId() == R.id.action_map) {
                // Closing ends this screen rather than stacking a second map on top of it.
                if (fromMap)
                    finish();
                else {
                    Intent i = new Intent(this, MapActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast holds because every assignment in this class stores either a new
                    // ArrayList or the ArrayList returned by getParcelableArrayList.
                    bundle.putParcelableArrayList("pois_from_list", (ArrayList<MTA2PoiLight>) listPois);
                    bundle.putString("id_from_list", idDesti);
                    i.putExtras(bundle);
                    // Started for a result with the same request code, so a RESULT_OK from the map
                    // also triggers the reload in onActivityResult.
                    startActivityForResult(i, ITENT_FILTER_RESULT);
                }
            }
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    protected void initDesign() {

        emptyView = findViewById(android.R.id.empty);
        TextView empty_no_results_txt = (TextView) emptyView.findViewById(R.id.empty_no_results_txt);
        empty_no_results_txt.setText(getString(R.string.empty_title_pois_list));


        // Set the RecyclerView layout manager
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_pois);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        adapter = new PoisListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setScrollListner(mRecyclerView);


        handler = new Handler();
        // Same paging sequence as the first request: a null footer row is added at once, then 500
        // ms later it is removed and the next filtered page is requested.
        adapter.setOnLoadMoreListener(new PoisListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    Handler handler1 = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // The null entry is the footer; the click listener skips it.
                            adapter.getData().add(null);
                            adapter.notifyItemInserted(adapter.getData().size());
                        }
                    };

                    handler1.post(r);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is left to page once the screen is destroyed. Removal only
                            // happens with more than one row, so a lone null row stays in the list.
                            if (adapter == null)
                                return;
                            if (adapter.getData().size() > 1) {
                                adapter.getData().remove(adapter.getData().size() - 1);
                                adapter.notifyItemRemoved(adapter.getData().size());
                            }

                            //On charge la page suivante
                            loadMoreData();

                        }
                    }, 500);
                }
            }
        });

        // Poi details /MapPage
        ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The loading footer row has no place to open.
                if (adapter.getData().get(position) == null)
                    return;
                Intent i = new Intent(ListPoisActivity.this, MapActivity.class);
                // The map receives a minimal poi built from the tapped row, with its id, name and
                // Poi type, plus the row's coordinates.
                MTA2MapPoi element = new MTA2MapPoi();
                element.setID(adapter.getData().get(position).getID());
                element.setName(adapter.getData().get(position).getName());
                element.setType(MTA2ElementType.Poi);
                i.putExtra("currentPoi", element);
                i.putExtra("currentCoordinate", adapter.getData().get(position).getCoordinates());
                i.putExtra(INTENT_IS_FROM_DESTINATION, true);
                startActivity(i);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the latest request is held, so it is the only one this can cancel.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        pbLoading = null;
        mRecyclerView = null;
        // With adapter null, the failure callback and the delayed footer task stop early.
        adapter = null;
        if (listPois != null)
            listPois.clear();
        listPois = null;
        handler = null;
        currentRequest = null;
        emptyView = null;
    }

    private void manageListResponse(DataArrayResponse<MTA2PoiLight> lPois) {
        if (lPois.getData().size() > 0) {

            // New rows join the accumulated list; pages of 20 and 20 make 40, 40 % 20 is 0 and the
            // offset becomes 40, while a following page of 5 makes 45 and ends paging.
            listPois.addAll(lPois.getData());

            // Pagination initialized with 20, so it is possible to continue calls while receiving values
            if (listPois.size() % NB_ITEMS == 0)
                ITEMS_OFFSET += NB_ITEMS;
            else
                canLoadMore = false;
        } else
            canLoadMore = false;

        // The whole list is sorted again after each page, so rows from a later page can land among
        // earlier ones, nearest first.
        sortListByDistance(listPois);
        adapter.updatePois(listPois);
        adapter.setLoaded();
        pbLoading.setVisibility(View.GONE);

        // The empty view is only shown while the screen is not finishing.
        if (listPois != null && listPois.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if (!isFinishing()) {
            emptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a list that did not come from a request, either the map's list or the one cleared by
     * the filters; visibility is chosen first, then the list is sorted and handed to the adapter.
     */
    private void updateList() {
        if (listPois != null && listPois.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if (!isFinishing()) {
            emptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        sortListByDistance(listPois);
        adapter.updatePois(listPois);
        adapter.setLoaded();
        pbLoading.setVisibility(View.GONE);
    }

    private void sortListByDistance(List<MTA2PoiLight> list) {
        if (list != null) {
            // Ascending by getDistance, so a poi at 1.2 comes before one at 3.5; ties keep their
            // order because Collections.sort is stable.
            Collections.sort(list, (poi1, poi2) -> Double.valueOf(poi1.getDistance()).compareTo(poi2.getDistance()));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result leaves the list untouched.
        if (requestCode == ITENT_FILTER_RESULT && resultCode == RESULT_OK) {  // If Activity.RESULT_OK
            // Loading restarts from an empty list at offset 0 with paging reopened, using the
            // filters just chosen.
            listPois = new ArrayList<>();
            ITEMS_OFFSET = 0;
            canLoadMore = true;
            // A page still pending, as after the screen is recreated, would land in the new list.
            if (currentRequest != null)
                currentRequest.cancel();

            filterDataFromCriterias();
            // Marks this screen's own result as OK, so a caller that started it for a result is
            // told of the change.
            setResult(RESULT_OK);
            updateFilterButton();

        }
    }

    private void updateFilterButton() {
        // The icon shows as active when any "want" or Michelin selection exists, or when exactly
        // one want-to-see option is selected. Before onCreateOptionsMenu has run there is no menu
        // yet, and it calls this itself.
        if (menu == null)
            return;
        if (FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0 || FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0 || FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() == 1) {
            menu.findItem(R.id.action_filter).setIcon(R.drawable.pic_filter_on);
        } else {
            menu.findItem(R.id.action_filter).setIcon(R.drawable.pic_filtre_nav);
        }
    }


    private void filterDataFromCriterias() {
        // When want-to-see filters exist and 1 is not among the selected ones, no request is made
        // and the list is cleared and shown empty.
        if (FilterRequestManager.getInstance().getWantToSee_filters() != null && !FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(1)) {
            listPois.clear();
            updateList();
        } else {
            // Query parameters are id, then stars and tags only when selections exist, joined with
            // commas (selections 2 and 3 give "2,3"), then limit and offset.
            Map<String, String> data = new HashMap<>();
            data.put("id", idDesti);

            if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0)
                data.put("stars", TextUtils.join(",", FilterRequestManager.getInstance().getSelectionMichelin_filterSelected()));
            if (FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0)
                data.put("tags", TextUtils.join(",", FilterRequestManager.getInstance().getWant_filtersSelected()));

            data.put("limit", "" + NB_ITEMS);
            data.put("offset", "" + ITEMS_OFFSET);

            // The call is kept so that onStop and onActivityResult can cancel it.
            currentRequest = ApiClient.VoyageAPI().getListOfPoisWithCriteria(data);
            currentRequest.enqueue(new retrofit2.Callback<DataArrayResponse<MTA2PoiLight>>() {
                @Override
                public void onResponse(Call<DataArrayResponse<MTA2PoiLight>> call, Response<DataArrayResponse<MTA2PoiLight>> response) {

                    // A response without a body, such as an HTTP error, is a failure.
                    if (response.body() != null)
                        manageListResponse(response.body());
                    else
                        onFailure(call, new HttpException(response));
                }

                @Override
                public void onFailure(Call<DataArrayResponse<MTA2PoiLight>> call, Throwable t) {
                    Log.i("TAG", "onFailure " + t.getLocalizedMessage());
                    // The list may ask for a page again; a call cancelled in onStop is no error.
                    if (adapter != null) {
                        adapter.setLoaded();
                        pbLoading.setVisibility(View.GONE);
                        if (!call.isCanceled())
                            Utils.showSnackBarOnView(findViewById(R.id.content_list_pois), ListPoisActivity.this, getString(R.string.err_unknow_answer));
                    }
                }
            });
        }


    }
}

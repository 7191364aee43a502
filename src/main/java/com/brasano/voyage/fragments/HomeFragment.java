/*
 * Shows a home feed of elements in a two-column staggered grid, loaded page by page from the home
 * web service around a location. onViewCreated wires the list, adapter, search button and a map
 * view, fills the grid with eight null placeholders, and sends the first request if online and a
 * location was given. Each non-empty response appends to lisHomeItems, gives the whole list to the
 * adapter, moves offset into lastOffset and takes the server's next offset. Load-more requests
 * again only when no request is running and these two differ. Failed or empty answers show an
 * overlay owned by the host activity, item clicks open a screen chosen by element type, and the
 * fragment forwards its lifecycle events to the map view.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.SearchActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.HomeLayoutAdapter;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2HomeSection;
import com.brasano.voyage.models.MTA2MapPoi;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.DividerItemDecoration;
import com.brasano.voyage.utils.ui.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener for the overlay's ok_button, which showEmptyStateLocationDisabled
 * binds to this fragment.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the location; onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Selects the overlay texts in showEmptyStateLocationDisabled; any value other than
     * STATE_NO_CONNECTION gets the web-service error title and message.
     */
    private static final int STATE_ERROR = 0;
    private static final int STATE_NO_CONNECTION = 1;

    HomeLayoutAdapter adapter;
    private RecyclerView mRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from startLoading until stopLoading; load-more and pull-to-refresh check it so a second
     * request does not start while one is running.
     */
    private boolean loading = false;
    /**
     * Checked before each load-more request; while true, no further page is requested.
     */
    protected boolean stopScroll = false;

    /**
     * Offset sent with the next request, 0.0 for the first page. Example: the first request sends
     * 0.0 and the server answers 20.0, so lastOffset becomes 0.0 and offset 20.0, and load-more
     * asks for 20.0; if a later page answers 20.0 again, both hold 20.0 and paging stops.
     */
    private Double offset = 0.0;
    private Double lastOffset = 0.0;
    /**
     * All elements loaded since the last reset; the whole list, not just the new page, goes to the
     * adapter each time.
     */
    private List<MTA2Element> lisHomeItems = new ArrayList<>();
    private Handler handler;
    /**
     * Passed to the adapter as it stands when the adapter is built in onViewCreated.
     */
    public MapboxMap homeMapboxMap;
    private ImageView search_button;

    /**
     * Inflated in onViewCreated and handed to the adapter; the lifecycle overrides at the end of
     * the class forward to it.
     */
    private MapView mapView;
    /**
     * Location from the arguments; a fallback when the application has no last location, and it
     * must be non-null for the automatic first load and the ok_button retry.
     */
    private Location mLastLocation;

    private static final String ISFROM_HOME = "isFromHome";
    private static final String ISFROM_DESTINATION_EXTRA = "isFromDestination";


    public HomeFragment() {
    }

    /**
     * Use this factory: onCreate reads the arguments without a null check, so a fragment built
     * with the bare constructor has no Bundle to read.
     */
    public static HomeFragment newInstance(Location mLastLocation) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, mLastLocation);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is null if the view was never created.
        if(mRecyclerView != null){
            VoyageApplication.getInstance().unbindDrawables(mRecyclerView);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLastLocation = getArguments().getParcelable(ARG_PARAM1);

    }

    private void manageStatsData(List<MTA2Element> homeElements){
        // Reports the full accumulated list as the "homepage" state after every page, so each
        // report includes the earlier pages.
        StatsManager.getInstance().trackState("homepage", StatsManager.getInstance().getHomePageStats(homeElements, true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.layout_staggered_grid_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);

        // when an item of the recyclerView is clicked open data sheets
        // it is handled differently depending the element type
        ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Position indexes the adapter's data; a placeholder cell yields null, which
                // openDatasheet ignores.
                openDatasheet(adapter.getData().get(position));
            }
        });

        search_button = (ImageView) view.findViewById(R.id.search_button);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchActivity();
            }
        });

        //Creation of the first map used in the list
        View mapViewLayout = getLayoutInflater().inflate(R.layout.home_selection_item, null);
        mapView =  mapViewLayout.findViewById(R.id.homeMapView);
        // The MapView needs onCreate with the saved state before the lifecycle calls forwarded
        // below.
        mapView.onCreate(savedInstanceState);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(4));

        // Two vertical columns.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter must exist before initEmptyArrayForHome and the first request, both of which
        // call into it.
        adapter = new HomeLayoutAdapter(getActivity(), mRecyclerView, search_button, mapView, homeMapboxMap, R.layout.layout_staggered_grid, mLastLocation, getChildFragmentManager());
        mRecyclerView.setAdapter(adapter);

        handler = new Handler();
        adapter.setScrollListner(mRecyclerView);
        adapter.setOnLoadMoreListener(new HomeLayoutAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The check runs 50 ms after the adapter asks and reads the flags and offsets as
                // they are then, not when the request was made.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TAG"," OnLoadMore");
                        // load the next page only when the offset has changed since the last request
                        if(!stopScroll && !loading
                                && (offset == null ? lastOffset != null : !offset.equals(lastOffset))) {
                            onRefreshAction(offset);
                        }
                    }
                }, 50);
            }
        });

        // Shows eight empty cells until the first page arrives.
        initEmptyArrayForHome();

        //bind pull-to-refresh listener
        swipeRefreshLayout.setOnRefreshListener(new RefreshList());

        // Online with no location, nothing is requested and the placeholders stay; offline, the
        // overlay is shown instead.
        if (Utils.isConnectedToInternet(getActivity())){
            if(mLastLocation != null){
                onRefreshAction(offset);
            }
        } else {
            //show overlay of lack of connection.
            showEmptyStateLocationDisabled(STATE_NO_CONNECTION);
        }

    }

    /**
     * Add empty elements to the HomeLayoutAdapter
     */
    private void initEmptyArrayForHome(){
        List<MTA2Element> elements = new ArrayList<>();
        // Eight nulls; openDatasheet ignores clicks on them.
        for (int i = 0; i < 8; i++) {
            elements.add(null);
        }
        adapter.setItems(elements);
        // Called after setItems here, as it is after each loaded page.
        adapter.setLoaded();
    }

    /**
     * Open the datasheet following the type of the element clicked in the recyclerView
     * @param currentElement element used to open the corresponding datasheet
     */
    private void openDatasheet(MTA2Element currentElement){
        // Null is a placeholder cell; nothing happens. save() runs before any branch, even for a
        // type that no branch below matches.
        if(currentElement != null) {
            currentElement.save();
            // Each branch clears MapboxManager data before starting its activity; the type tests
            // do not overlap, so at most one screen opens.
            if (currentElement.getType() == MTA2ElementType.Admin || currentElement.getType() == MTA2ElementType.Country
                    || currentElement.getType() == MTA2ElementType.City) {
                MapboxManager.getInstance().clearData(true);
                Intent i = new Intent(getActivity(), DatasheetDestinationActivity.class);
                i.putExtra("destination", currentElement);
                getActivity().startActivity(i);
            }

            if (currentElement.getType() == MTA2ElementType.Poi) {
                MapboxManager.getInstance().clearData(true);
                Intent i = new Intent(getActivity(), MapActivity.class);
                // A Poi is passed as a new MTA2MapPoi holding only the id, display name and type,
                // with its coordinate sent as a separate extra from getLocation().
                MTA2MapPoi element = new MTA2MapPoi();
                element.setID(currentElement.getID());
                element.setName(currentElement.getDisplay());
                element.setType(MTA2ElementType.Poi);
                i.putExtra("currentPoi", element);
                i.putExtra(ISFROM_DESTINATION_EXTRA, false);
                i.putExtra("currentCoordinate", currentElement.getLocation().getCoordinate());
                getActivity().startActivity(i);
            }

            if (currentElement.getType() == MTA2ElementType.Path) {
                MapboxManager.getInstance().clearData(true);
                Intent i = new Intent(getActivity(), DatasheetParcoursActivity.class);
                i.putExtra("parcours_id", currentElement.getID());
                i.putExtra("parcours_name", currentElement.getDisplay());
                i.putExtra("currentCoordinate", currentElement.getLocation().getCoordinate());
                i.putExtra(ISFROM_DESTINATION_EXTRA, false);
                getActivity().startActivity(i);
            }

            // These types pass the element itself and take their coordinate from getCoordinates()
            // rather than getLocation().
            if (currentElement.getType() == MTA2ElementType.Hotel || currentElement.getType() == MTA2ElementType.Activity
                    || currentElement.getType() == MTA2ElementType.Restaurant) {
                MapboxManager.getInstance().clearData(true);
                Intent i = new Intent(getActivity(), MapActivity.class);
                i.putExtra("currentData", currentElement);
                // ISFROM_HOME is true only on this path.
                i.putExtra("currentCoordinate", currentElement.getCoordinates());
                i.putExtra(ISFROM_DESTINATION_EXTRA, false);
                i.putExtra(ISFROM_HOME, true);
                getActivity().startActivity(i);
            }
        }
    }

    public void openSearchActivity() {
        // open search activity when the user clicks on the search btn
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    protected void stopLoading() {
        // Also ends the pull-to-refresh spinner, so every path that finishes a request clears
        // both.
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
    }

    protected void startLoading() {
        loading = true;
    }

    /**
     * Prefers the application's last location over the one passed at creation; the offset is
     * passed through unchanged.
     */
    protected void onRefreshAction(final Double nextSearchOffset) {
        startLoading();
        if(VoyageApplication.getInstance().getLastLocation() != null){
            searchWithPosition(VoyageApplication.getInstance().getLastLocation(), nextSearchOffset);
        } else {
            searchWithPosition(mLastLocation, nextSearchOffset);
        }
    }

    private void searchWithPosition(Location location, final Double nextSearchOffset) {
        if (location != null) {
            // Asynchronous: the callbacks run later, after the fields may have been reset by a
            // refresh or retry.
            ApiClient.VoyageAPI().getHome(location.getLatitude(), location.getLongitude(), nextSearchOffset).enqueue(new Callback<MTA2HomeSection>() {
                @Override
                public void onResponse(Call<MTA2HomeSection> call, Response<MTA2HomeSection> response) {
                    MTA2HomeSection section = response.body();
                    if (section != null) {
                        stopLoading();

                        // Outcomes: non-empty data appends a page; empty data shows the no-result
                        // overlay; null data, a null body or a failure shows location-not-found
                        // when online, else the no-connection overlay.
                        if (section.getData() != null) {
                            if (section.getData().size() > 0) {
                                // Refresh and retry reassign the list rather than clearing it, so
                                // the first page arriving after a reset starts a new list.
                                if (lisHomeItems == null) {
                                    lisHomeItems = new ArrayList<>();
                                }
                                lisHomeItems.addAll(section.getData());

                                if (adapter != null) {
                                    adapter.setItems(lisHomeItems);
                                    manageStatsData(lisHomeItems);
                                }
                                // Order matters: lastOffset must take the old offset before offset
                                // is overwritten, otherwise both would hold the new value and
                                // load-more would never fire.
                                lastOffset = offset;
                                offset = section.getOffset();

                                // The host receives the raw section only when it is a
                                // MainActivity.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).updateHomeData(section);
                                }

                                // Reattaches the same adapter; false keeps existing item views
                                // instead of removing and recycling them.
                                mRecyclerView.swapAdapter(adapter, false);
                                adapter.setLoaded();

                            } else {
                                // Also reached for a later empty page; offset is left unchanged
                                // and the overlay covers the items already shown.
                                showEmptyStateNoResult();
                            }

                        } else {
                            stopLoading();
                            if (Utils.isConnectedToInternet(getActivity())) {
                                showEmptyStateLocationNoFound();
                            } else {
                                showEmptyStateLocationDisabled(STATE_NO_CONNECTION);
                            }
                        }
                    } else {
                        stopLoading();
                        if (Utils.isConnectedToInternet(getActivity())) {
                            showEmptyStateLocationNoFound();
                        } else {
                            showEmptyStateLocationDisabled(STATE_NO_CONNECTION);
                        }
                    }
                }

                @Override
                public void onFailure(Call<MTA2HomeSection> call, Throwable t) {
                    Log.e("TAG", "Home Request Failure:" + t.getLocalizedMessage());
                    stopLoading();
                    if (Utils.isConnectedToInternet(getActivity())) {
                        showEmptyStateLocationNoFound();
                    } else {
                        showEmptyStateLocationDisabled(STATE_NO_CONNECTION);
                    }
                }
            });
        } else{
                // Neither the application nor the arguments supplied a location.
                stopLoading();

                if (Utils.isConnectedToInternet(getActivity())) {
                    showEmptyStateLocationNoFound();
                } else {
                    showEmptyStateLocationDisabled(STATE_NO_CONNECTION);
                }

        }
    }


    @Override
    public void onClick(View view) {
        // Only the no-connection overlay sets this listener; its retry continues from the current
        // offset, while the other overlays' retry restarts from 0.0.
        switch (view.getId()) {

            case R.id.ok_button:
                if (Utils.isConnectedToInternet(getActivity())) {
                    hideEmptyStateLocationDisabled();
                    // Without a location the overlay is hidden but nothing is requested.
                    if(mLastLocation != null){
                        onRefreshAction(offset);
                    }
                } else {
                    showEmptyStateLocationDisabled(STATE_NO_CONNECTION);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Show the empty screen with the retry button
     * @param state the state displayed to the user (STATE_NO_CONNECTION or STATE_ERROR)
     */
    private void showEmptyStateLocationDisabled(int state) {
        // The overlay views are looked up in the activity, not in this fragment's view, so the
        // host layout must contain them; the guard skips a detached fragment or a finishing
        // activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((RelativeLayout) getActivity().findViewById(R.id.empty_state_location_disabled)).setVisibility(View.VISIBLE);

            TextView retry_button = (TextView) getActivity().findViewById(R.id.ok_button);
            retry_button.setText(getString(R.string.no_connection_home_retry));
            retry_button.setOnClickListener(this);

            TextView title = (TextView) getActivity().findViewById(R.id.empty_text_title);
            if (state == STATE_NO_CONNECTION) {
                title.setText(getString(R.string.no_connection_home));
            } else {
                title.setText(getString(R.string.ws_error_home));
            }

            TextView message = (TextView) getActivity().findViewById(R.id.empty_text_message);
            if (state == STATE_NO_CONNECTION) {
                message.setText(getString(R.string.no_connection_home_message));
            } else {
                message.setText(getString(R.string.ws_error_home_message));
            }

            // Each overlay variant hides discover_button.
            getActivity().findViewById(R.id.discover_button).setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Shown when online but no usable answer came back.
     */
    private void showEmptyStateLocationNoFound() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((RelativeLayout) getActivity().findViewById(R.id.empty_state_location_disabled)).setVisibility(View.VISIBLE);

            TextView retry_button = (TextView) getActivity().findViewById(R.id.ok_button);
            retry_button.setText(getString(R.string.no_connection_home_retry));
            // Retry here restores the placeholders and reloads from the first page into an empty
            // list.
            retry_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmptyStateLocationDisabled();
                    initEmptyArrayForHome();
                    lisHomeItems = new ArrayList<>();
                    offset = 0.0;
                    onRefreshAction(offset);
                }
            });

            TextView title = (TextView) getActivity().findViewById(R.id.empty_text_title);
            title.setText(getString(R.string.no_location_home));

            TextView message = (TextView) getActivity().findViewById(R.id.empty_text_message);
            message.setText(getString(R.string.no_location_home_message));

            getActivity().findViewById(R.id.discover_button).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shown when the server returns an empty page.
     */
    private void showEmptyStateNoResult() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((RelativeLayout) getActivity().findViewById(R.id.empty_state_location_disabled)).setVisibility(View.VISIBLE);

            TextView retry_button = (TextView) getActivity().findViewById(R.id.ok_button);
            retry_button.setText(getString(R.string.no_connection_home_retry));
            retry_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmptyStateLocationDisabled();
                    initEmptyArrayForHome();
                    lisHomeItems = new ArrayList<>();
                    offset = 0.0;
                    onRefreshAction(offset);
                }
            });

            TextView title = (TextView) getActivity().findViewById(R.id.empty_text_title);
            title.setText(getString(R.string.no_result));

            TextView message = (TextView) getActivity().findViewById(R.id.empty_text_message);
            // Hides the message view; the other two variants set its text without changing its
            // visibility.
            message.setVisibility(View.INVISIBLE);

            getActivity().findViewById(R.id.discover_button).setVisibility(View.INVISIBLE);
        }
    }

    private void hideEmptyStateLocationDisabled() {
        // Only hides the overlay; it does not reset the list or offsets.
        getActivity().findViewById(R.id.empty_state_location_disabled).setVisibility(View.GONE);
    }


    // on refresh the list data is removed and the loading start
    private class RefreshList implements SwipeRefreshLayout.OnRefreshListener {

        public RefreshList() {
        }

        @Override
        public void onRefresh() {
            // A pull while a request runs is ignored; the spinner stays until that request calls
            // stopLoading.
            if (!loading) {
                startLoading();
                offset = 0.0;
                // The placeholders are not restored; the next response replaces the shown items
                // with the first page only.
                lisHomeItems = new ArrayList<>();
                onRefreshAction(offset);

                Log.d("TAG","RefreshList");
                // Hides the spinner 2 s later if no request is running by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!loading) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 2000);
            }
        }
    }

    // Map lifecycle management

    @Override
    public void onStart() {
        super.onStart();
        // Null until onViewCreated, so every lifecycle override checks it.
        if(mapView != null){
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mapView != null) {
            // The map view belongs to the view hierarchy, so it is destroyed with the view; a
            // recreated view builds a new one in onViewCreated.
            mapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Shared map data is cleared before the map view is told about low memory.
        MapboxManager.getInstance().clearData(true);

        if(mapView != null) {
            mapView.onLowMemory();
        }
    }
}

/*
 * Lists locally saved favorites grouped by city in a two-column staggered grid, reloading them
 * from the database on every resume. onViewCreated sets up the grid, click handling and an
 * initially empty adapter. onResume then runs an asynchronous grouped query that either fills the
 * adapter and shows the grid or shows the empty state. Tapping a city runs a second asynchronous
 * query for that city and reference, and its completion opens DatasheetFavoritesActivity with both
 * values as extras. onDestroy clears the fields, and the async callbacks check adapter or activity
 * so that late results are dropped.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetFavoritesActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.FavoritesLayoutAdapter;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.utils.ui.DividerItemDecoration;
import com.brasano.voyage.utils.ui.ItemClickSupport;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

/**
 * Screen listing favorite cities; its content is rebuilt from the database on each resume rather
 * than kept across pauses.
 */
public class FavoritesFragment extends Fragment {

    RecyclerView favorites_recyclerview;
    FavoritesLayoutAdapter adapter;
    private View rootView;

    public FavoritesFragment() {
        // Required empty public constructor
    }

    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracked every time the view is created, including after the fragment returns from the
        // back stack.
        StatsManager.getInstance().trackState("favorite.home");

        // Initialize RecyclerView with parameters
        favorites_recyclerview = (RecyclerView) rootView.findViewById(R.id.favorites_recyclerview);
        favorites_recyclerview.setHasFixedSize(true);
        favorites_recyclerview.addItemDecoration(new DividerItemDecoration(4));
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        favorites_recyclerview.setLayoutManager(mLayoutManager);
        ItemClickSupport itemClick = ItemClickSupport.addTo(favorites_recyclerview);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The city and reflexId of the tapped group are read from the adapter's current
                // data at click time.
                getFavoritesFromCity(adapter.getData().get(position).getCity(), adapter.getData().get(position).getReflexId());
            }
        });

        // Create adapter
        adapter = new FavoritesLayoutAdapter(getActivity(), favorites_recyclerview, R.layout.layout_staggered_grid);
        // Attach the adapter to the recyclerview to populate items
        favorites_recyclerview.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (favorites_recyclerview != null)
            VoyageApplication.getInstance().unbindDrawables(favorites_recyclerview);
        if (rootView != null)
            VoyageApplication.getInstance().unbindDrawables(rootView);

        adapter = null;
        favorites_recyclerview = null;
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null after onDestroy, so a resume at that point skips the query.
        if (adapter != null)
            refreshFavorites();
    }

    private void refreshFavorites() {
        //Get last saved favorites and refresh adapter
        AppDatabase.fetchAsyncAllFavoritesGroupByCity(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {
                // The query finishes asynchronously; if onDestroy ran meanwhile, the result is
                // discarded.
                if (adapter == null)
                    return;
                // A null or empty result both lead to the empty state, and any non-empty list
                // replaces the adapter data.
                if (tResult != null && tResult.size() > 0) {
                    adapter.setData(tResult);
                    (rootView.findViewById(R.id.empty_state_location_disabled)).setVisibility(View.GONE);
                    favorites_recyclerview.setVisibility(View.VISIBLE);
                } else {
                    // Sets up the empty-state texts before revealing it, then clears the adapter
                    // so no stale cards remain.
                    showNoMoreFavorites();
                    adapter.setData(null);
                    (rootView.findViewById(R.id.empty_state_location_disabled)).setVisibility(View.VISIBLE);
                    favorites_recyclerview.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reuses the shared empty-state layout with the no_favorites title, hiding the OK button,
     * message and discover button.
     */
    private void showNoMoreFavorites() {

        ((RelativeLayout) rootView.findViewById(R.id.empty_state_location_disabled)).setVisibility(View.VISIBLE);

        (rootView.findViewById(R.id.ok_button)).setVisibility(View.INVISIBLE);

        TextView title = ((TextView) rootView.findViewById(R.id.empty_text_title));
        title.setText(getString(R.string.no_favorites));

        TextView message = ((TextView) rootView.findViewById(R.id.empty_text_message));
        message.setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.discover_button).setVisibility(View.INVISIBLE);
    }

    /**
     * The query's result list is not used; its completion only triggers navigation with the city
     * and reflexId captured from the click.
     */
    private void getFavoritesFromCity(final String city, final String reflexId) {

        AppDatabase.fetchAsyncFavoritesFromCity(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {
                // The fragment may have detached while the query ran, and starting an activity
                // then would need a non-null context.
                if (getActivity() == null)
                    return;
                // Open the favorites datasheet for the selected city
                Intent favoritesMapIntent = new Intent(getActivity(),
                        DatasheetFavoritesActivity.class);
                favoritesMapIntent.putExtra("favorite_city", city);
                favoritesMapIntent.putExtra("favorite_reflexId", reflexId);
                getActivity().startActivity(favoritesMapIntent);
            }
        }, city, reflexId);
    }

}

/*
 * Shows the first home section returned by the Voyage API as a two-column staggered grid of
 * destinations. onCreate records a "featured" state. onViewCreated wires item clicks and, only
 * when online, starts the asynchronous getHome request. The response callback stores section and
 * then builds the layout manager, divider and adapter. Because the grid has no items until that
 * callback runs, clicks, which read section by position, only happen after section is set.
 * onDestroy releases drawables and clears the shared fields, and the callback checks mRecyclerView
 * to drop responses that arrive late.
 */
package com.brasano.voyage.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.DestinationsMomentLayoutAdapter;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2HomeSection;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.DividerItemDecoration;
import com.brasano.voyage.utils.ui.ItemClickSupport;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DestinationsMomentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DestinationsMomentFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private RecyclerView mRecyclerView;
    /**
     * Holds the first element of the getHome response; it is written in onResponse and read by the
     * item click listener.
     */
    private MTA2HomeSection section;

    DestinationsMomentLayoutAdapter adapter;


    public DestinationsMomentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DestinationsMomentFragment.
     */
    public static DestinationsMomentFragment newInstance() {
        DestinationsMomentFragment fragment = new DestinationsMomentFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null)
            VoyageApplication.getInstance().unbindDrawables(mRecyclerView);

        mRecyclerView = null;
        adapter = null;
        section = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported once per fragment creation, not on each return to the screen.
        StatsManager.getInstance().trackState("featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_staggered_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getActivity();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);

        // ItemClickSupport reports clicks by adapter position, which the listener uses to index
        // into section's data list.
        ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The tracked labels are a fixed "hidden" ns_type plus the id, display name and
                // country of the tapped destination, sent as "top.destination".
                HashMap<String, String> labelDict = new HashMap<>();
                labelDict.put("ns_type", "hidden");
                labelDict.put("vm_dest_id", section.getData().get(position).getID());
                labelDict.put("vm_dest_name", section.getData().get(position).getDisplay());
                labelDict.put("vm_country", section.getData().get(position).getCountry());
                StatsManager.getInstance().trackAction("top.destination", labelDict);

                // The tapped destination object itself is passed to the datasheet under the
                // "destination" extra.
                Intent i = new Intent(getActivity(),
                        DatasheetDestinationActivity.class);
                // Pass data object in the bundle and populate details activity.
                i.putExtra("destination", section.getData().get(position));
                getActivity().startActivity(i);
            }
        });

        // When offline, no request is made, so the grid stays empty with no layout manager and no
        // message.
        if (Utils.isConnectedToInternet(getActivity())) {
            getDestinationsMoment();
        }

    }

    private void getDestinationsMoment() {
        // Retrofit enqueue runs the call in the background and, on Android, delivers the callbacks
        // on the main thread, which is why views are touched directly in them.
        Call<List<MTA2HomeSection>> call = ApiClient.VoyageAPI().getHome();
        call.enqueue(new Callback<List<MTA2HomeSection>>() {
            @Override
            public void onResponse(Call<List<MTA2HomeSection>> call, Response<List<MTA2HomeSection>> response) {
                List<MTA2HomeSection> sections = response.body();
                // A null body (for example, a non-success HTTP status) or an empty list goes to
                // the toast branch. A null mRecyclerView means onDestroy has already run, and it
                // also skips setup.
                if (sections != null && !sections.isEmpty() && mRecyclerView != null) {
                    section = sections.get(0);
                    // The divider and layout manager are added per successful response, so a
                    // second call would stack decorations.
                    mRecyclerView.addItemDecoration(new DividerItemDecoration(4));
                    // Two columns scrolling vertically, with item heights allowed to differ.
                    StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mLayoutManager);

                    adapter = new DestinationsMomentLayoutAdapter(getActivity(), mRecyclerView, R.layout.layout_staggered_grid, section);
                    mRecyclerView.setAdapter(adapter);
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), getString(R.string.empty_title_pois_list), Toast.LENGTH_LONG).show();
                }
            }

            // Network failures are ignored, leaving the grid empty.
            @Override
            public void onFailure(Call<List<MTA2HomeSection>> call, Throwable t) {
            }
        });
    }

    /**
     * Fills the activity's shared empty-state views with the no-connection texts, hiding both the
     * retry and discover buttons.
     */
    private void showEmptyStateNoConnection() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((RelativeLayout) getActivity().findViewById(R.id.empty_state_location_disabled)).setVisibility(View.VISIBLE);

            TextView retry_button = ((TextView) getActivity().findViewById(R.id.ok_button));
            retry_button.setText(getString(R.string.no_connection_home_retry));
            retry_button.setVisibility(View.INVISIBLE);

            TextView title = ((TextView) getActivity().findViewById(R.id.empty_text_title));
            title.setText(getString(R.string.no_connection_home));

            TextView message = ((TextView) getActivity().findViewById(R.id.empty_text_message));
            message.setText(getString(R.string.no_connection_home_message));

            getActivity().findViewById(R.id.discover_button).setVisibility(View.INVISIBLE);
        }
    }
}

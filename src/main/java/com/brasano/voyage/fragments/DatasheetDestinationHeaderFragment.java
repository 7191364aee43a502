/*
 * Shows a destination's header: its name, a star-rating image and a breadcrumb of up to three
 * parent destinations, all read from a destination passed in the fragment arguments. newInstance
 * packs the destination into the arguments and onCreate unpacks it. onCreateView inflates the
 * layout and onActivityCreated binds the views, so the destination must already be present when
 * the activity is created. Tapping a breadcrumb opens DatasheetDestinationActivity for that
 * parent's id. Tapping anywhere else on the header is forwarded to the Callback, which is only set
 * when the host is exactly MapActivity.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2DestinationParent;
import com.brasano.voyage.utils.Utils;

import java.util.List;

public class DatasheetDestinationHeaderFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the Parcelable destination and onCreate reads it
     * back.
     */
    private static final String ARG1 = "destination";
    private MTA2Destination destination = null;
    private TextView txtViewTitle;
    private ImageView imgView;

    private TextView btnBreadcrumbOne;
    private TextView btnBreadcrumbTwo;
    private TextView btnBreadcrumbThree;

    private ImageView imgViewBreadcrumbOne;
    private ImageView imgViewBreadcrumbTwo;

    /**
     * Set only in onAttach, so it stays null for any other host and header taps then do nothing.
     */
    private Callback callback;

    /**
     * Kept from onCreateView so onActivityCreated can look up the child views and onDestroy can
     * release them.
     */
    private View rootView = null;

    public static DatasheetDestinationHeaderFragment newInstance(MTA2Destination currentDestination) {
        DatasheetDestinationHeaderFragment fragment = new DatasheetDestinationHeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, currentDestination);
        fragment.setArguments(args);
        return fragment;
    }

    public DatasheetDestinationHeaderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG1)) {
                destination = getArguments().getParcelable(ARG1);
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Compares the exact runtime class, so a subclass of MapActivity does not get its callback
        // registered.
        if (activity.getClass() == MapActivity.class) {
            this.callback = (Callback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.datasheet_header, container, false);
        // Taps on the header background land here; breadcrumb buttons get their own listener in
        // updateWithParents and are handled by onClick instead.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DatasheetDestinationHeaderFragment.this.callback != null) {
                    callback.onButtonClicked();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            VoyageApplication.getInstance().unbindDrawables(rootView);
        }

        // Drops the view references so the destroyed fragment no longer holds the old view tree.
        txtViewTitle = null;
        imgView = null;
        btnBreadcrumbOne = null;
        btnBreadcrumbTwo = null;
        btnBreadcrumbThree = null;
        imgViewBreadcrumbOne = null;
        imgViewBreadcrumbTwo = null;
        rootView = null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView != null) {
            txtViewTitle = (TextView) rootView.findViewById(R.id.datasheetHeaderTitle);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(txtViewTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            imgView = (ImageView) rootView.findViewById(R.id.datasheetHeader_nb_stars);
            // The star lookup is consulted only for a rating other than -1, and its result is
            // applied only when positive; otherwise the image keeps what the layout gives it.
            if (destination.getNbStars() != -1 && Utils.getStarsFromNumber(getActivity(), destination.getNbStars()) > 0) {
                imgView.setImageResource(Utils.getStarsFromNumber(getActivity(), destination.getNbStars()));
            }
            txtViewTitle.setText(destination.getName());

            btnBreadcrumbOne = (TextView) rootView.findViewById(R.id.datasheetHeaderBreadcrumbButtonOne);
            btnBreadcrumbTwo = (TextView) rootView.findViewById(R.id.datasheetHeaderBreadcrumbButtonTwo);
            btnBreadcrumbThree = (TextView) rootView.findViewById(R.id.datasheetHeaderBreadcrumbButtonThree);

            imgViewBreadcrumbOne = (ImageView) rootView.findViewById(R.id.datasheetHeaderBreadcrumbSeparatorOne);
            imgViewBreadcrumbTwo = (ImageView) rootView.findViewById(R.id.datasheetHeaderBreadcrumbSeparatorTwo);

            // With no parents only the separators are hidden; the three buttons keep their layout
            // state and get no click listener.
            if (destination.getDestinationParents() != null && destination.getDestinationParents().size() > 0) {
                updateWithParents(destination.getDestinationParents());
            } else {
                imgViewBreadcrumbTwo.setVisibility(View.GONE);
                imgViewBreadcrumbOne.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills up to three breadcrumb slots from the front of the list, hides the unused slots with
     * their separators and ignores entries past the third. For example, two parents fill buttons
     * one and two and show separator one, then the later else branch hides button three and
     * separator two. Every button that receives text also receives this fragment as its listener,
     * which onClick relies on.
     */
    public void updateWithParents(List<MTA2DestinationParent> parents) {
        //Update the view with the current parents
        //We can assure that we have at least one
        btnBreadcrumbOne.setText(parents.get(0).getTitle());
        btnBreadcrumbOne.setOnClickListener(this);
        if (parents.size() > 1) {
            btnBreadcrumbTwo.setText(parents.get(1).getTitle());
            imgViewBreadcrumbOne.setVisibility(View.VISIBLE);
            btnBreadcrumbTwo.setOnClickListener(this);
        } else {
            btnBreadcrumbTwo.setVisibility(View.GONE);
            imgViewBreadcrumbOne.setVisibility(View.GONE);
            btnBreadcrumbThree.setVisibility(View.GONE);
            imgViewBreadcrumbTwo.setVisibility(View.GONE);
        }

        if (parents.size() > 2) {
            btnBreadcrumbThree.setText(parents.get(2).getTitle());
            btnBreadcrumbThree.setOnClickListener(this);
            imgViewBreadcrumbTwo.setVisibility(View.VISIBLE);
        } else {
            btnBreadcrumbThree.setVisibility(View.GONE);
            imgViewBreadcrumbTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only buttons filled by updateWithParents have this listener, so the parent index read
        // below exists; each button id maps to the parent at the same position.
        Intent intent = new Intent(getActivity(), DatasheetDestinationActivity.class);
        if (view.getId() == R.id.datasheetHeaderBreadcrumbButtonOne) {
            intent.putExtra("poi_id", destination.getDestinationParents().get(0).getId());
        } else if (view.getId() == R.id.datasheetHeaderBreadcrumbButtonTwo) {
            intent.putExtra("poi_id", destination.getDestinationParents().get(1).getId());
        } else if (view.getId() == R.id.datasheetHeaderBreadcrumbButtonThree) {
            intent.putExtra("poi_id", destination.getDestinationParents().get(2).getId());
        }

        getActivity().startActivity(intent);
    }

    /**
     * Implemented by the MapActivity host to react to a tap on the header outside the breadcrumb
     * buttons.
     */
    public interface Callback {
        void onButtonClicked();
    }
}

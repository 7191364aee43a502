/*
 * Shows a clickable header card for one MTA2Path passed in as a fragment argument. newInstance
 * stores the path in the argument Bundle and onCreate reads it back. onCreateView inflates the
 * layout and forwards taps on it to the host's Callback, then onActivityCreated binds the title,
 * city, stars, transport icon, distance, tags and photo. The path and the inflated root are the
 * state these lifecycle steps share, so binding happens only when both were set earlier. onDestroy
 * unbinds drawables through VoyageApplication and drops the view references.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.LatLng;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

/**
 * Un simple {@link Fragment} subclass.
 */
public class DatasheetParcoursHeaderFragment extends Fragment
{
    /**
     * Bundle key shared by newInstance, which writes the path, and onCreate, which reads it.
     */
    private static final String ARG1 = "destination";

    /**
     * Set in onAttach only for the two host activity classes checked there; for any other host it
     * stays null and taps on the header do nothing.
     */
    private Callback callback;

    private TextView txtViewTitle;
    private TextView txtViewLocalite;
    ImageView poi_image = null;
    private ImageView imgView;

    ImageView image_flag_cat = null;
    ImageView image_flag_cat_logo = null;
    ImageView imageFlag = null;
    ImageView poi_category = null;

    /**
     * Null until onCreate finds the argument; while it is null, onActivityCreated binds nothing
     * and the layout keeps its defaults.
     */
    private MTA2Path currentPath = null;

    private View rootView = null;

    public DatasheetParcoursHeaderFragment()
    {
        // Required empty public constructor
    }

    public interface Callback
    {
        void onButtonClicked();
    }

    /**
     * Only the argument Bundle carries the path, so the path is restored with the fragment when
     * the framework recreates it through the empty constructor.
     */
    public static DatasheetParcoursHeaderFragment newInstance(MTA2Path _currentPath)
    {
        DatasheetParcoursHeaderFragment fragment = new DatasheetParcoursHeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, _currentPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, or without the key, currentPath stays null.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG1)) {
                currentPath = getArguments().getParcelable(ARG1);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (rootView != null) VoyageApplication.getInstance().unbindDrawables(rootView);

        txtViewTitle = null;

        imgView = null;

        // Each image view is unbound separately before its reference is cleared; poi_category is
        // only cleared, not unbound.
        if (image_flag_cat != null) VoyageApplication.getInstance().unbindDrawables(image_flag_cat);
        if (image_flag_cat_logo != null) VoyageApplication.getInstance().unbindDrawables(image_flag_cat_logo);
        if (poi_image != null) VoyageApplication.getInstance().unbindDrawables(poi_image);
        if (imageFlag != null) VoyageApplication.getInstance().unbindDrawables(imageFlag);
        if (rootView != null) VoyageApplication.getInstance().unbindDrawables(rootView);

        poi_image = null;
        image_flag_cat = null;
        image_flag_cat_logo = null;
        poi_category = null;
        imageFlag = null;

        currentPath = null;

        rootView = null;
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Compares exact classes, so a subclass of either activity does not match; a matching
        // activity that does not implement Callback makes the cast throw ClassCastException.
        if(activity.getClass() == MapActivity.class)
        {
            callback = (Callback) activity;
        }

        if(activity.getClass() == DatasheetParcoursActivity.class)
        {
            callback = (Callback) activity;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.datasheet_parcours_header, container, false);

        // The whole root view is the click target; the null check covers hosts for which onAttach
        // set no callback.
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callback != null)
                {
                    callback.onButtonClicked();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // rootView exists only after onCreateView, and currentPath only if the argument was
        // present.
        if (rootView != null)
        {
            if (currentPath != null)
            {
                txtViewTitle = rootView.findViewById(R.id.poi_name);
                // Auto-size shrinks long titles uniformly between 16 and 20 dip in 1 dip steps.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtViewTitle, 16, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

                txtViewLocalite = rootView.findViewById(R.id.poi_localite);

                imgView = rootView.findViewById(R.id.poi_stars);

                // getStarsFromNumber yields a drawable resource id. A star count of -1, or an id
                // of 0 or less, leaves the stars view with its layout default; a count that maps
                // to a positive id sets that image.
                if (currentPath.getNbStars() != -1 && Utils.getStarsFromNumber(getActivity(), currentPath.getNbStars()) > 0)
                {
                    imgView.setImageResource(Utils.getStarsFromNumber(getActivity(), currentPath.getNbStars()));

                }

                txtViewTitle.setText(currentPath.getTitle());

                // A null or empty city hides the row instead of showing blank text.
                if (currentPath.getLocation().getCity() != null && currentPath.getLocation().getCity().length() >= 1)
                {
                    txtViewLocalite.setText(currentPath.getLocation().getCity());
                } else
                {
                    txtViewLocalite.setVisibility(View.GONE);
                }

                TextView poi_infos = rootView.findViewById(R.id.poi_infos);
                final TextView poi_distance = rootView.findViewById(R.id.poi_distance);
                poi_category = rootView.findViewById(R.id.poi_category);

                // Only the first transport type supplies the icon; a null or empty list hides the
                // icon.
                if (currentPath.getTransportTypes() != null && currentPath.getTransportTypes().size() > 0)
                {
                    poi_category.setImageResource(currentPath.getTransportTypes().get(0).getDrawableFromType());
                }else{
                    poi_category.setVisibility(View.GONE);
                }

                poi_image = rootView.findViewById(R.id.poi_image);

                // With no coordinates the distance text is left untouched. Otherwise the distance
                // is computed twice: once to test for "" and once to format it into distance_to.
                if (currentPath.getCoordinates() != null)
                {
                    if (getDistanceFromCoordinates(currentPath.getCoordinates()).length() > 0)
                    {
                        poi_distance.setText(String.format(getString(R.string.distance_to), getDistanceFromCoordinates(currentPath.getCoordinates())));
                    } else
                    {
                        poi_distance.setText("");
                    }
                }

                poi_infos.setText(getInfosFromTags());

                // If the layout has no poi_image, the photo step is skipped. With a URL, Glide
                // shows the no-photo placeholder while loading, without animation, at high
                // priority, and caches the downloaded source on disk; a null URL sets the
                // placeholder directly.
                if(poi_image != null)
                {
                    if(currentPath.getImageURL() != null)
                    {

                        Glide.with(getActivity()).load(currentPath.getImageURL())
                                .placeholder(R.drawable.recherche_resultat_sans_photo)
                                .dontAnimate()
                                .priority(Priority.HIGH)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(poi_image);
                    }else
                    {
                        poi_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
                    }
                }

                image_flag_cat = rootView.findViewById(R.id.imageTag);
                imageFlag = rootView.findViewById(R.id.imageFlag);


                // Non-empty tag text means the tag list had at least one entry, so get(0) has an
                // element; the flag and its logo appear or hide together.
                if(getInfosFromTags().length() > 0)
                {
                    imageFlag.setVisibility(View.VISIBLE);
                    image_flag_cat.setVisibility(View.VISIBLE);
                    image_flag_cat.setImageResource(MTA2TagType.getImageLogoForValue(currentPath.getTags().get(0)));
                }else{
                    image_flag_cat.setVisibility(View.GONE);
                    imageFlag.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Joins each tag's toString with " • " between entries: tags A and B give "A • B", and an
     * empty list gives "". The separator is added only once the text is non-empty.
     */
    private String getInfosFromTags()
    {
        String tags = "";

        for (MTA2TagType tag : currentPath.getTags())
        {
            if (tags.length() > 0)
            {
                tags += " \u2022 ";
            }
            tags += tag.toString();

        }

        return tags;
    }

    /**
     * Returns "" when VoyageApplication has no last location, or when Utils.calculationByDistance
     * gives 0 or less, as for a device standing on the path's coordinates. Otherwise
     * Utils.getDistanceFromMeters formats the value, and callers treat "" as no distance.
     */
    private String getDistanceFromCoordinates(MTA2Coordinate coordinates)
    {
        String distance_formatted = "";

        if (VoyageApplication.getInstance().getLastLocation() != null)
        {
            double distance = Utils.calculationByDistance(new LatLng(coordinates.getLatitude(), coordinates.getLongitude()), new LatLng(VoyageApplication.getInstance().getLastLocation().getLatitude(), VoyageApplication.getInstance().getLastLocation().getLongitude()));

            if (distance > 0)
            {
                distance_formatted = Utils.getDistanceFromMeters(distance);
            }
        }

        return distance_formatted;
    }

}

/*
 * Shows a clickable header card for one MTA2Poi, reusing the path header layout. The POI travels
 * through the argument Bundle from newInstance to onCreate. onCreateView inflates the layout and
 * forwards taps to the Callback, then onActivityCreated binds the name, city, stars, tag circle
 * and logo, distance, tag text and the first media image. The category icon is always hidden here,
 * and onDestroy unbinds the image drawables and the root through VoyageApplication before clearing
 * the references.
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
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

public class DatasheetPoiHeaderFragment extends Fragment
{
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG1 = "destination";

    /**
     * Set in onAttach only when the host is exactly MapActivity; otherwise it stays null and taps
     * are ignored.
     */
    private Callback callback;

    private TextView txtViewTitle;
    private TextView txtViewLocalite;

    private ImageView imgView;

    /**
     * Null until onCreate reads the argument; onActivityCreated binds nothing while it is null.
     */
    private MTA2Poi currentPoi = null;

    private View rootView = null;

    ImageView poi_image = null;
    ImageView image_flag_cat = null;
    ImageView image_flag_cat_logo = null;
    ImageView poi_category = null;

    public DatasheetPoiHeaderFragment()
    {
        // Required empty public constructor
    }

    public interface Callback
    {
        void onButtonClicked();
    }

    /**
     * The POI lives only in the argument Bundle, so it is restored when the framework recreates
     * the fragment through the empty constructor.
     */
    public static DatasheetPoiHeaderFragment newInstance(MTA2Poi _currentPoi)
    {
        DatasheetPoiHeaderFragment fragment = new DatasheetPoiHeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, _currentPoi);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey(ARG1)) {
                currentPoi = getArguments().getParcelable(ARG1);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Each image view and the root are unbound before their references are cleared;
        // txtViewTitle and txtViewLocalite keep their references.
        if (image_flag_cat != null) VoyageApplication.getInstance().unbindDrawables(image_flag_cat);
        if (image_flag_cat_logo != null) VoyageApplication.getInstance().unbindDrawables(image_flag_cat_logo);
        if (poi_image != null) VoyageApplication.getInstance().unbindDrawables(poi_image);
        if (imgView != null) VoyageApplication.getInstance().unbindDrawables(imgView);
        if (rootView != null) VoyageApplication.getInstance().unbindDrawables(rootView);

        imgView = null;

        currentPoi = null;

        rootView = null;

        poi_image = null;
        image_flag_cat = null;
        image_flag_cat_logo = null;
        poi_category = null;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Uses an exact class match, so a MapActivity subclass is not picked up; a MapActivity
        // that did not implement Callback would make the cast throw ClassCastException.
        if (activity.getClass() == MapActivity.class)
        {
            callback = (DatasheetPoiHeaderFragment.Callback) activity;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.datasheet_parcours_header, container, false);

        // The whole header is the tap target; the null check covers hosts without a callback.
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

        // rootView comes from onCreateView and currentPoi from onCreate; both are needed before
        // any view is bound.
        if(rootView != null)
        {
            if (currentPoi != null)
            {
                txtViewTitle = (TextView) rootView.findViewById(R.id.poi_name);
                // Auto-size lets titles shrink from 20 down to 15 dip in 1 dip steps.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtViewTitle, 15, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

                txtViewLocalite = (TextView) rootView.findViewById(R.id.poi_localite);

                imgView = (ImageView) rootView.findViewById(R.id.poi_stars);

                // getStarsFromNumber returns a drawable resource id; a star count of -1, or an id
                // of 0 or less, leaves the layout's default image.
                if (currentPoi.getNbStars() != -1 && Utils.getStarsFromNumber(getActivity(), currentPoi.getNbStars()) > 0)
                {
                    imgView.setImageResource(Utils.getStarsFromNumber(getActivity(), currentPoi.getNbStars()));
                }

                txtViewTitle.setText(currentPoi.getName());
                // A missing location or a null city hides the row. An empty city leaves it visible
                // but blank.
                if (currentPoi.getLocation() != null)
                {
                    txtViewLocalite.setText(currentPoi.getLocation().getCity());
                }

                if (currentPoi.getLocation() == null || currentPoi.getLocation().getCity() == null)
                {
                    txtViewLocalite.setVisibility(View.GONE);
                }

                TextView poi_infos = (TextView) rootView.findViewById(R.id.poi_infos);
                final TextView poi_distance = (TextView) rootView.findViewById(R.id.poi_distance);

                poi_category = (ImageView) rootView.findViewById(R.id.poi_category);
                // Unlike the path header, no category icon is shown for a POI.
                poi_category.setVisibility(View.GONE);

                // The circle background is set even when the next check hides it.
                image_flag_cat = (ImageView) rootView.findViewById(R.id.imageCircle);
                image_flag_cat.setImageResource(R.drawable.poi_datasheet_circle);

                image_flag_cat_logo = (ImageView) rootView.findViewById(R.id.imageTag);

                // Non-empty tag text implies at least one tag, so get(0) returns an element; the
                // circle and the logo are shown or hidden together.
                if (getInfosFromTags().length() > 0)
                {
                    image_flag_cat.setVisibility(View.VISIBLE);
                    image_flag_cat_logo.setImageResource(MTA2TagType.getImageLogoForValue(currentPoi.getTags().get(0)));
                    image_flag_cat_logo.setVisibility(View.VISIBLE);
                } else
                {
                    image_flag_cat.setVisibility(View.GONE);
                    image_flag_cat_logo.setVisibility(View.GONE);
                }

                poi_image = rootView.findViewById(R.id.poi_image);

                // Distance needs both a location and its coordinate; otherwise the text keeps its
                // layout default. It is computed twice: once to test for "" and once for the
                // distance_to string.
                if (currentPoi.getLocation() != null && currentPoi.getLocation().getCoordinate() != null)
                {
                    if (getDistanceFromCoordinates(currentPoi.getLocation().getCoordinate()).length() > 0)
                    {
                        poi_distance.setText(String.format(getString(R.string.distance_to), getDistanceFromCoordinates(currentPoi.getLocation().getCoordinate())));
                    } else
                    {
                        poi_distance.setText("");
                    }
                }

                poi_infos.setText(getInfosFromTags());

                // Only the first media is used, and its URL is loaded by Glide with the no-photo
                // placeholder, no animation, high priority and source disk caching. A null first
                // media, or a null or empty media list, shows the placeholder instead.
                if(poi_image != null && currentPoi.getMedias() != null && currentPoi.getMedias().size() > 0)
                {
                    if(currentPoi.getMedias().get(0) != null)
                    {

                        Glide.with(getActivity()).load(currentPoi.getMedias().get(0).getUrl())
                                .placeholder(R.drawable.recherche_resultat_sans_photo)
                                .dontAnimate()
                                .priority(Priority.HIGH)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(poi_image);
                    }else
                    {
                        poi_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
                    }
                }else
                {
                    poi_image.setImageResource(R.drawable.recherche_resultat_sans_photo);

                }
            }

        }
    }

    /**
     * Joins each tag's toString with " • ", so A, B and C give "A • B • C"; no tags gives "",
     * which hides the tag circle and logo.
     */
    private String getInfosFromTags()
    {
        String tags = "";

        for (MTA2TagType tag : currentPoi.getTags())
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
     * Returns "" when VoyageApplication has no last location or the computed distance is 0 or
     * less; otherwise it returns the value formatted by Utils.getDistanceFromMeters. Callers show
     * nothing for "".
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

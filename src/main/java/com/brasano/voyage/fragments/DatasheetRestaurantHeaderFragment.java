/*
 * Builds a restaurant header card from a restaurant passed as a Parcelable argument. newInstance
 * stores the restaurant in the arguments bundle and onCreate reads it back. onCreateView inflates
 * the layout and makes the whole card clickable, then onActivityCreated fills in the name, review
 * count, star icon, cooking-type tag, price range, guide line and HTML address. Clicks reach the
 * host through Callback only when the host is exactly MapActivity. onDestroy releases drawables
 * and nulls every view reference, so the card is filled only if onCreateView has set rootView
 * before onActivityCreated runs.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DatasheetRestaurantHeaderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DatasheetRestaurantHeaderFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the restaurant and onCreate reads it back.
     */
    private static final String ARG1 = "destination";
    private MTA2Restaurant currentRestaurant = null;
    private TextView txtViewTitle;
    private View rootView = null;

    /**
     * Stays null unless onAttach finds a MapActivity host, in which case header clicks are
     * silently ignored.
     */
    private Callback callback;

    /**
     * Contract for the host activity; it is told whenever any part of the header view is tapped.
     */
    public interface Callback {
        void onButtonClicked();
    }

    /**
     * View references looked up in onActivityCreated and cleared in onDestroy.
     */
    RatingBar restaurant_rating_bar = null;
    TextView restaurant_nb_reviews = null;
    TextView activity_nb_reviews = null;
    ImageView restaurant_stars = null;
    TextView restaurant_tag = null;
    TextView restaurant_price = null;
    TextView restaurant_guide = null;
    TextView rest_adresse = null;

    public DatasheetRestaurantHeaderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param restaurant the restaurant shown in the header.
     * @return A new instance of fragment DatasheetRestaurantHeaderFragment.
     */
    public static DatasheetRestaurantHeaderFragment newInstance(final MTA2Restaurant restaurant) {
        final DatasheetRestaurantHeaderFragment fragment = new DatasheetRestaurantHeaderFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG1, restaurant);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the constructor instead of newInstance has no arguments, so
        // currentRestaurant stays null and onActivityCreated leaves the layout as inflated.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG1)) {
                currentRestaurant = getArguments().getParcelable(ARG1);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The class must match exactly, so a subclass of MapActivity gets no callback; the cast
        // assumes MapActivity implements Callback.
        if (activity.getClass() == MapActivity.class) {
            callback = (Callback) activity;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.datasheet_restaurant_header, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onButtonClicked();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drawables are released before the references below are nulled, since the calls need the
        // live views.
        if (restaurant_stars != null)
            VoyageApplication.getInstance().unbindDrawables(restaurant_stars);
        if (rootView != null)
            VoyageApplication.getInstance().unbindDrawables(rootView);
        txtViewTitle = null;
        currentRestaurant = null;
        rootView = null;
        restaurant_rating_bar = null;
        restaurant_nb_reviews = null;
        activity_nb_reviews = null;
        restaurant_stars = null;
        restaurant_tag = null;
        restaurant_price = null;
        restaurant_guide = null;
        rest_adresse = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both must be set: rootView comes from onCreateView and currentRestaurant from the
        // arguments.
        if (rootView != null && currentRestaurant != null) {
            txtViewTitle = (TextView) rootView.findViewById(R.id.restaurant_name);

            // The title text shrinks to fit, from 20 dp down to 15 dp in 1 dp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    txtViewTitle,
                    15,
                    20, 1, TypedValue.COMPLEX_UNIT_DIP);

            txtViewTitle.setText(currentRestaurant.getDisplay());

            activity_nb_reviews = (TextView) rootView.findViewById(R.id.restaurant_nb_reviews);
            // The review count is inserted into the nb_reviews format string.
            activity_nb_reviews.setText(String.format(getActivity().getString(R.string.nb_reviews), (currentRestaurant.getNbReviews())));

            // This uses the same id as activity_nb_reviews, so both fields hold the same TextView.
            restaurant_nb_reviews = (TextView) rootView.findViewById(R.id.restaurant_nb_reviews);
            restaurant_rating_bar = (RatingBar) rootView.findViewById(R.id.restaurant_rating_bar);
            // The rating row is always hidden; the rating bar is looked up but never filled.
            rootView.findViewById(R.id.restaurant_rating_layout).setVisibility(View.GONE);

            restaurant_stars = (ImageView) rootView.findViewById(R.id.restaurant_stars);
            // A star count of -1 means none, and the image keeps whatever the layout defines.
            if (currentRestaurant.getNbStars() != -1) {
                restaurant_stars.setImageResource(Utils.getRestaurantIconFromStars(getActivity(), currentRestaurant.getNbStars()));
            }



            restaurant_tag = (TextView) rootView.findViewById(R.id.restaurant_tag);
            restaurant_tag.setText(displayrestaurantData(currentRestaurant));


            // The "#" pattern drops fractional digits and rounds half-even, so 24.5 gives "24" and
            // 35.6 gives "36".
            NumberFormat formatter = new DecimalFormat("#");

            restaurant_price = (TextView) rootView.findViewById(R.id.restaurant_price);
            // Both bounds must be non-null and not -1. For example, 20 and 45 give "20€ " + de_a +
            // " 45€"; otherwise the view keeps its layout text.
            if (currentRestaurant.getRestaurantOrHotelMinPrice() != null && currentRestaurant.getRestaurantOrHotelMinPrice() != -1
                    && currentRestaurant.getRestaurantOrHotelMaxPrice() != null && currentRestaurant.getRestaurantOrHotelMaxPrice() != -1) {
                String price_value = formatter.format(currentRestaurant.getRestaurantOrHotelMinPrice()) + "€ " + getActivity().getString(R.string.de_a) + " " + formatter.format(currentRestaurant.getRestaurantOrHotelMaxPrice()) + "€";
                restaurant_price.setText(price_value);
            }


            restaurant_guide = (TextView) rootView.findViewById(R.id.restaurant_guide);
            // The Michelin guide line is set only for a non-empty vintage.
            if (currentRestaurant.getRestaurantVintage() != null && currentRestaurant.getRestaurantVintage().length() > 0)
                restaurant_guide.setText(String.format(getActivity().getString(R.string.restaurant_guide_michelin), currentRestaurant.getRestaurantVintage()));

            rest_adresse = (TextView) rootView.findViewById(R.id.restaurant_address);
            if (currentRestaurant.getAddress() != null) {
                Spanned result;
                // On API 24 and later, the two-argument fromHtml with legacy mode is used; older
                // releases only have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = Html.fromHtml(currentRestaurant.getAddress(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    result = Html.fromHtml(currentRestaurant.getAddress());
                }

                SpannableString address = new SpannableString(result);


                rest_adresse.setText(address);
            } else {
                // With no address, the view is removed from the layout rather than left blank.
                rest_adresse.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the cooking type followed by " • ". The price string is built only to measure its
     * length, so the tag plus the price stays under 40 characters.
     */
    private String displayrestaurantData(MTA2Restaurant currentRestaurant) {
        NumberFormat formatter = new DecimalFormat("#");

        String price_value = "";
        if (currentRestaurant.getRestaurantOrHotelMinPrice() != null && currentRestaurant.getRestaurantOrHotelMinPrice() != null
                && currentRestaurant.getRestaurantOrHotelMaxPrice() != null && currentRestaurant.getRestaurantOrHotelMaxPrice() != null) {
            price_value = formatter.format(currentRestaurant.getRestaurantOrHotelMinPrice()) + "€ " + getActivity().getString(R.string.de_a) + " " + formatter.format(currentRestaurant.getRestaurantOrHotelMaxPrice()) + "€";
        }

        // Truncate the cooking type so that tag and price stay under 40 characters
        String text = "";
        // For example, a 30-character cooking type with a 12-character price gives 42, which is at
        // least 40, so it is cut to substring(0, 40 - 3 - 12 = 25) and "… • " is appended.
        if (currentRestaurant.getCookingType().length() + price_value.length() >= 40) {
            text = currentRestaurant.getCookingType().substring(0, 40 - 3 - price_value.length()) + "… • ";
        } else
            text = currentRestaurant.getCookingType() + " • ";


        return text;
    }

}

/*
 * Shows the header of the hotel sheet. It receives the hotel as a Parcelable argument and, once
 * the activity exists, fills in the name, star image, rating bar, rating text, price and address.
 * Taps on the whole header are forwarded through the Callback interface, which is attached only
 * when the host is exactly MapActivity. onDestroy unbinds drawables and clears the view and hotel
 * references.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DatasheetHotelHeaderFragment extends Fragment {

    /**
     * The hotel is stored under ARG1, and onCreate reads it back only when that key is present.
     */
    public static DatasheetHotelHeaderFragment newInstance(MTA2Hotel _currentHotel) {
        DatasheetHotelHeaderFragment fragment = new DatasheetHotelHeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, _currentHotel);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG1 = "destination";
    private TextView txtViewTitle;
    private ImageView imgView;
    private MTA2Hotel currentHotel = null;
    private View rootView = null;
    private Callback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG1)) {
            currentHotel = getArguments().getParcelable(ARG1);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The class comparison matches MapActivity itself, not subclasses; any other host leaves
        // callback null, so header taps do nothing. The cast requires MapActivity to implement
        // Callback.
        if (activity.getClass() == MapActivity.class) {
            callback = (Callback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.datasheet_hotel_header, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        if (imgView != null) {
            VoyageApplication.getInstance().unbindDrawables(imgView);
        }
        if (rootView != null) {
            VoyageApplication.getInstance().unbindDrawables(rootView);
        }
        txtViewTitle = null;
        imgView = null;
        currentHotel = null;
        rootView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is filled when either the view or the hotel is missing, so the layout defaults
        // remain.
        if (rootView != null) {
            if (currentHotel != null) {
                txtViewTitle = rootView.findViewById(R.id.hotel_name);
                // Title autosizes from 15 to 20 dip in steps of 1.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtViewTitle, 15, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
                imgView = rootView.findViewById(R.id.hotel_stars);
                // The star image is set only for a known star count (not -1) that Utils maps to a
                // positive value; otherwise the layout image stays.
                if (currentHotel.getNbStars() != -1 && Utils.getStarsFromNumber(getActivity(), currentHotel.getNbStars()) > 0) {
                    imgView.setImageResource(Utils.getHotelStarsFromNumber(getActivity(), currentHotel.getNbStars()));
                }
                txtViewTitle.setText(currentHotel.getDisplay());
                RatingBar hotel_rating_bar = (RatingBar) rootView.findViewById(R.id.hotel_rating_bar);
                if (currentHotel.getAvgRating() != null) {
                    // The rating is converted to a Float through its string form.
                    hotel_rating_bar.setRating(Float.valueOf(String.valueOf(currentHotel.getAvgRating())));
                }
                TextView hotel_review = rootView.findViewById(R.id.hotel_review);
                // The average rating is doubled and shown with one decimal after the wording Utils
                // picks for the same doubled value; for example 4.2 is shown as 8.4.
                NumberFormat formatter = new DecimalFormat("#0.0");
                if (currentHotel.getAvgRating() != null) {
                    hotel_review.setText(Utils.getHotelNoteFromAverageRating(getActivity(), currentHotel.getAvgRating() * 2) + ", " + formatter.format(currentHotel.getAvgRating() * 2));
                }
                if (currentHotel.getRestaurantOrHotelMinPrice() != null) {
                    TextView hotel_price = rootView.findViewById(R.id.hotel_price);
                    // The price is inserted as text into the des_price format string.
                    String price_value = String.format(getActivity().getString(R.string.des_price), String.valueOf(currentHotel.getRestaurantOrHotelMinPrice()));
                    hotel_price.setText(price_value);
                }
                if (currentHotel.getAddress() != null) {
                    TextView hotel_adresse = rootView.findViewById(R.id.hotel_adresse);
                    hotel_adresse.setText(currentHotel.getAddress());
                }
            }
        }
    }

    /**
     * Returns the distance from the last known location to the given coordinates, formatted by
     * Utils, or an empty string when no location is known or the distance is not positive.
     */
    private String getDistanceFromCoordinates(MTA2Coordinate coordinates) {
        if (VoyageApplication.getInstance().getLastLocation() != null) {
            double distance = Utils.calculationByDistance(new LatLng(coordinates.getLatitude(), coordinates.getLongitude()), new LatLng(VoyageApplication.getInstance().getLastLocation().getLatitude(), VoyageApplication.getInstance().getLastLocation().getLongitude()));
            if (distance > 0) {
                return Utils.getDistanceFromMeters(distance);
            }
        }
        return "";
    }

    /**
     * Implemented by a host that wants header taps; onAttach connects it only for MapActivity.
     */
    public interface Callback {

        void onButtonClicked();
    }

}

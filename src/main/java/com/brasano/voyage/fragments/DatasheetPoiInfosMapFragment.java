/*
 * Shows a point of interest's opening hours, address, phone, e-mail and website, and turns taps on
 * them into a call, an e-mail or a browser launch. The POI arrives as a Parcelable argument from
 * newInstance and is read back in onCreate. onCreateView looks up the views, and onActivityCreated
 * fills them once both the root view and the POI exist. Calling first checks the CALL_PHONE
 * permission, and onRequestPermissionsResult finishes that flow. Opening the website also sends a
 * stats action built from the POI's fields.
 */
package com.brasano.voyage.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2Poi;

import java.util.HashMap;

public class DatasheetPoiInfosMapFragment extends Fragment implements View.OnClickListener

{

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key for the POI to
     * survive fragment re-creation.
     */
    private static final String ARG1 = "destination";

    private TextView tv_openning_hours;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_email;
    private TextView tv_website;
    private LinearLayout ll_openning_hours;
    private LinearLayout ll_address;
    private LinearLayout ll_phone;
    private LinearLayout ll_email;
    private LinearLayout ll_website;
    private ImageView btn_call;
    private ImageView btn_mail;

    /**
     * Null until onCreate finds the argument; the click listeners are only attached in
     * updatePoiInfos, which runs only when this is non-null.
     */
    private MTA2Poi currentPoi = null;
    private View rootView = null;



    /**
     * A public no-argument constructor lets the framework re-create the fragment, so data must be
     * passed through newInstance and its arguments instead.
     */
    public DatasheetPoiInfosMapFragment() {

    }

    /**
     * The POI goes into the argument bundle rather than a field, so it is restored with the
     * arguments when the fragment is re-created.
     */
    public static DatasheetPoiInfosMapFragment newInstance(MTA2Poi _currentPoi) {

        DatasheetPoiInfosMapFragment fragment = new DatasheetPoiInfosMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, _currentPoi);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without the key, currentPoi stays null and onActivityCreated leaves every row as it was
        // inflated.
        if (getArguments() != null && getArguments().containsKey(ARG1)) {

            currentPoi = getArguments().getParcelable(ARG1);

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbindDrawables needs the root view, so it runs before rootView is set to null below.
        if(rootView!=null)
        {
            VoyageApplication.getInstance().unbindDrawables(rootView);
        }

        // Clearing the view fields and the POI lets them be collected even while the fragment
        // object itself is still referenced.
        tv_openning_hours = null;
        tv_address = null;
        tv_phone = null;
        tv_email = null;
        tv_website = null;
        ll_openning_hours = null;
        ll_address = null;
        ll_phone = null;
        ll_email = null;
        ll_website = null;
        btn_call = null;
        btn_mail = null;
        currentPoi = null;
        rootView = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        rootView = inflater.inflate(R.layout.datasheet_poi_infos, container, false);
        tv_openning_hours = (TextView) rootView.findViewById(R.id.poi_infos_openning_hours_value);
        tv_address = (TextView) rootView.findViewById(R.id.poi_infos_address_value);
        tv_phone = (TextView) rootView.findViewById(R.id.poi_infos_phone_value);
        tv_email = (TextView) rootView.findViewById(R.id.poi_infos_email_value);
        tv_website = (TextView) rootView.findViewById(R.id.poi_infos_website_value);
        btn_call = (ImageView) rootView.findViewById(R.id.bt_call);
        btn_mail = (ImageView) rootView.findViewById(R.id.bt_email);

        ll_openning_hours = (LinearLayout) rootView.findViewById(R.id.poi_infos_openning_hours_layout);
        ll_address = (LinearLayout) rootView.findViewById(R.id.poi_infos_address_layout);
        ll_phone = (LinearLayout) rootView.findViewById(R.id.poi_infos_phone_layout);
        ll_email = (LinearLayout) rootView.findViewById(R.id.poi_infos_email_layout);
        ll_website = (LinearLayout) rootView.findViewById(R.id.poi_infos_website_layout);

        return rootView;

    }

    /**
     * Each row is shown only when its value is non-null and non-empty; otherwise it is set to GONE
     * so it takes no space. For example, an empty e-mail string hides the e-mail row. Text values
     * get a leading space, and only the phone and website rows are made clickable.
     */
    private void updatePoiInfos() {

        // horaires
        if (currentPoi.getHoraires() != null && currentPoi.getHoraires().length() > 0) {

            ll_openning_hours.setVisibility(View.VISIBLE);
            tv_openning_hours.setText(" " + currentPoi.getHoraires());

        } else {

            ll_openning_hours.setVisibility(View.GONE);

        }

        // addresse
        if (currentPoi.getLocation() != null && currentPoi.getLocation().fullAddress() != null && currentPoi.getLocation().fullAddress().length() > 0) {

            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(" " + currentPoi.getLocation().fullAddress());

        } else {

            ll_address.setVisibility(View.GONE);

        }

        // téléphone
        if (currentPoi.getPhoneNumberDisplayFriendly() != null && currentPoi.getPhoneNumberDisplayFriendly().length() > 0) {

            ll_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(" " + currentPoi.getPhoneNumberDisplayFriendly());
            tv_phone.setOnClickListener(this);

        } else {

            ll_phone.setVisibility(View.GONE);

        }

        // e-mail
        if (currentPoi.getEmail() != null && currentPoi.getEmail().length() > 0) {

            ll_email.setVisibility(View.VISIBLE);
            tv_email.setText(" " + currentPoi.getEmail());

        } else {

            ll_email.setVisibility(View.GONE);

        }

        // site web
        if (currentPoi.getWebsite() != null && currentPoi.getWebsite().length() > 0) {

            ll_website.setVisibility(View.VISIBLE);
            tv_website.setText(" " + currentPoi.getWebsite());
            // setPaintFlags replaces all paint flags with only the underline flag, marking the
            // website as a link.
            tv_website.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_website.setOnClickListener(this);

        } else {

            ll_website.setVisibility(View.GONE);

        }

        // display buttons
        if (currentPoi.getPhoneNumber() != null || currentPoi.getEmail() != null) {

            if (currentPoi.getPhoneNumber() != null) {
                btn_call.setVisibility(View.VISIBLE);
                btn_call.setOnClickListener(this);
            }

            if (currentPoi.getEmail() != null) {
                btn_mail.setVisibility(View.VISIBLE);
                btn_mail.setOnClickListener(this);
            }

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the view fields are already bound; with no POI the rows
        // keep their inflated state.
        if (rootView != null && currentPoi != null) {

            updatePoiInfos();

        }

    }

    @Override
    public void onClick(View v) {

        // The call button and the phone text both lead to onCall.
        if (v.getId() == R.id.bt_call || v.getId() == R.id.poi_infos_phone_value) {

            onCall();

        } else if (v.getId() == R.id.bt_email) {

            // fromParts builds the mailto URI from the raw address, and the chooser title fills
            // send_email_to with the POI name.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", currentPoi.getEmail(), null));
            startActivity(Intent.createChooser(emailIntent, String.format(getString(R.string.send_email_to), currentPoi.getName())));

        } else if (v.getId() == R.id.poi_infos_website_value) {

            // Starts the browser through the view's context, then records the visit as the
            // place.url action.
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentPoi.getWebsite())));
            manageStats("place.url");

        }

    }


    /**
     * If CALL_PHONE is not yet held, this only requests it and returns. onRequestPermissionsResult
     * calls this method again once the permission is granted, or opens the dialer when denied.
     */
    public void onCall() {

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // This request code must match the case handled in onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    123 );
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent dialIntent = new Intent( Intent.ACTION_DIAL );
            dialIntent.setData( Uri.parse( "tel:" + currentPoi.getPhoneNumber()));
            startActivity( dialIntent );

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch( requestCode )
        {
            case 123:
                // An empty grantResults array, as when the request is interrupted, is treated the
                // same as a denial.
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                { // permission granted, retry the call
                    onCall();
                } else
                { // the dialer needs no permission, so open it all the same
                    Log.d("TAG", "Call Permission Not Granted");
                    startActivity( new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + currentPoi.getPhoneNumber())));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Requires getTags() to be non-null, because it is dereferenced directly; without a location,
     * country and city are left out.
     * Numbers are turned into strings by concatenation, and tags are joined with commas, e.g.
     * ["a","b"] gives "a,b".
     */
    private void manageStats(String name){

        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put("vm_place_name",currentPoi.getName());
        labelDict.put("vm_place_id",""+currentPoi.getID());
        if(currentPoi.getLocation()!=null) {
            labelDict.put("vm_country",currentPoi.getLocation().getCountryISO());
            labelDict.put("vm_city",currentPoi.getLocation().getCity());
        }
        labelDict.put("vm_place_distinction",""+currentPoi.getNbStars());
        labelDict.put("vm_place_typology",TextUtils.join(",",currentPoi.getTags()));
        // Sent under the action name given by the caller, for example place.url from the website
        // tap.
        StatsManager.getInstance().trackAction(name,labelDict);

    }


}

/*
 * Shows the contact block of one MTA2Poi: opening hours, address, phone, email and website rows.
 * The POI arrives through the argument Bundle and onCreate reads it. onCreateView inflates the
 * layout and looks up every row, text view and button, then onActivityCreated fills them through
 * updatePoiInfos, which hides each row whose value is null or empty. This fragment's onClick
 * handles taps: the phone opens the dialer through the permission flow in onCall, the mail button
 * opens a mailto chooser, and the website opens a browser and reports a stats action.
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

public class DatasheetPoiInfosFragment extends Fragment implements View.OnClickListener
{
    /**
     * Bundle key shared by newInstance and onCreate.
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
     * Null until onCreate reads the argument; every handler below reads it, and onDestroy sets it
     * back to null.
     */
    private MTA2Poi currentPoi = null;

    private View rootView = null;

    public DatasheetPoiInfosFragment()
    {
        // Required empty public constructor
    }

    /**
     * The POI is kept only in the argument Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static DatasheetPoiInfosFragment newInstance(MTA2Poi _currentPoi)
    {
        DatasheetPoiInfosFragment fragment = new DatasheetPoiInfosFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, _currentPoi);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Missing arguments, or a missing key, leave currentPoi null, and onActivityCreated then
        // leaves the layout unfilled.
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

        // Only the root is unbound; the fields below are then cleared so the destroyed views are
        // no longer held.
        if (rootView != null) VoyageApplication.getInstance().unbindDrawables(rootView);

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.datasheet_poi_infos, container, false);

        // The lookups happen here so that updatePoiInfos, run later from onActivityCreated, finds
        // every view already set.
        tv_openning_hours = rootView.findViewById(R.id.poi_infos_openning_hours_value);
        tv_address = rootView.findViewById(R.id.poi_infos_address_value);
        tv_phone = rootView.findViewById(R.id.poi_infos_phone_value);
        tv_email = rootView.findViewById(R.id.poi_infos_email_value);
        tv_website = rootView.findViewById(R.id.poi_infos_website_value);


        btn_call = rootView.findViewById(R.id.bt_call);
        btn_mail = rootView.findViewById(R.id.bt_email);

        ll_openning_hours = rootView.findViewById(R.id.poi_infos_openning_hours_layout);
        ll_address = rootView.findViewById(R.id.poi_infos_address_layout);

        ll_phone = rootView.findViewById(R.id.poi_infos_phone_layout);
        ll_email = rootView.findViewById(R.id.poi_infos_email_layout);
        ll_website = rootView.findViewById(R.id.poi_infos_website_layout);

        return rootView;
    }

    /**
     * Needs a non-null currentPoi and a finished onCreateView. Each row follows one rule: it is
     * shown with the value after a leading space when the value is non-empty, and hidden
     * otherwise. For example, an email of "" hides both the email row and the mail button.
     */
    private void updatePoiInfos()
    {
        if( currentPoi.getHoraires() != null && currentPoi.getHoraires().length() > 0)
        {
            ll_openning_hours.setVisibility(View.VISIBLE);
            tv_openning_hours.setText(" " + currentPoi.getHoraires());
        }else
        {
            ll_openning_hours.setVisibility(View.GONE);
        }

        // Both the location and its full address are checked; fullAddress is called up to three
        // times.
        if( currentPoi.getLocation() != null &&  currentPoi.getLocation().fullAddress() != null && currentPoi.getLocation().fullAddress().length() > 0)
        {
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText( " " +currentPoi.getLocation().fullAddress());
        }else
        {
            ll_address.setVisibility(View.GONE);
        }

        if( currentPoi.getPhoneNumberDisplayFriendly() != null && currentPoi.getPhoneNumberDisplayFriendly().length() > 0)
        {
            ll_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(" " + currentPoi.getPhoneNumberDisplayFriendly());
            // Listeners are attached only for rows that are shown, so hidden rows never reach
            // onClick.
            tv_phone.setOnClickListener(this);

            btn_call.setVisibility(View.VISIBLE);
            btn_call.setOnClickListener(this);
        }else
        {
            ll_phone.setVisibility(View.GONE);
            btn_call.setVisibility(View.GONE);
        }

        if( currentPoi.getEmail() != null && currentPoi.getEmail().length() > 0)
        {
            ll_email.setVisibility(View.VISIBLE);
            tv_email.setText( " " + currentPoi.getEmail());

            btn_mail.setVisibility(View.VISIBLE);
            btn_mail.setOnClickListener(this);

        }else
        {
            ll_email.setVisibility(View.GONE);
            btn_mail.setVisibility(View.GONE);
        }

        // The website text itself is the link; there is no separate button for it.
        if( currentPoi.getWebsite() != null && currentPoi.getWebsite().length() > 0)
        {
            ll_website.setVisibility(View.VISIBLE);
            tv_website.setText( " " + currentPoi.getWebsite());
            // setPaintFlags replaces the view's paint flags with the underline flag alone.
            tv_website.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_website.setOnClickListener(this);
        }else
        {
            ll_website.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if(rootView != null)
        {
            if (currentPoi != null)
            {
                updatePoiInfos();
            }

        }
    }

    @Override
    public void onClick(View view)
    {
        // Both the call button and the phone text route to onCall; the email text has no listener,
        // so only the button sends mail.
        if (view.getId() == R.id.bt_call ||view.getId() == R.id.poi_infos_phone_value)
        {
            onCall();
        } else if (view.getId() == R.id.bt_email)
        {
            // The address becomes the scheme-specific part of a mailto URI, and the chooser title
            // is send_email_to formatted with the POI name.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", currentPoi.getEmail(), null));
            startActivity(Intent.createChooser(emailIntent, String.format(getString(R.string.send_email_to), currentPoi.getName())));
        } else if (view.getId() == R.id.poi_infos_website_value)
        {
            // Opens the website string as a URI through the view's context, then records the
            // place.url action.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentPoi.getWebsite())));
            manageStats("place.url");
        }
    }

    /**
     * Without CALL_PHONE it asks for the permission; the grant path calls back into this method and
     * the denial path opens the dialer itself. With the permission it opens the dialer prefilled
     * with getPhoneNumber().
     */
    public void onCall()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            String[] permissions = {Manifest.permission.CALL_PHONE};
            // Request code 123 must match the case handled in onRequestPermissionsResult.
            requestPermissions(permissions, 123);

            //Requests permissions to be granted to this application at runtime

        } else
        {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            // Dials getPhoneNumber rather than the display-friendly form shown in the row.
            dialIntent.setData(Uri.parse("tel:" + currentPoi.getPhoneNumber()));
            startActivity(dialIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Other request codes fall through the switch with no action.
        switch (requestCode)
        {
            case 123:
            {
                // An empty result array, as when the request is interrupted, is treated as denied.
                // The dialer needs no permission, so a denial still opens it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    onCall();

                } else
                {
                    Log.d("TAG", "Call Permission Not Granted");
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentPoi.getPhoneNumber())));
                }
            }
        }
    }

    /**
     * Sends an analytics action with POI labels. The id and star count become strings, e.g. -1
     * gives "-1". Tags are joined with commas, e.g. "A,B". Without a location, country and city
     * are left out.
     */
    private void manageStats(String name)
    {
        HashMap<String, String> labelDict = new HashMap<>();

        labelDict.put("vm_place_name", currentPoi.getName());
        labelDict.put("vm_place_id", "" + currentPoi.getID());
        if (currentPoi.getLocation() != null)
        {
            labelDict.put("vm_country", currentPoi.getLocation().getCountryISO());
            labelDict.put("vm_city", currentPoi.getLocation().getCity());
        }
        labelDict.put("vm_place_distinction", "" + currentPoi.getNbStars());
        labelDict.put("vm_place_typology", TextUtils.join(",", currentPoi.getTags()));

        StatsManager.getInstance().trackAction(name, labelDict);
    }

}

/*
 * Shows the privacy settings screen with three switches, for location, notifications and
 * statistics, and a link that opens the policy page in a browser. Each switch starts from the
 * string stored in PreferencesManager under its key, parsed with Boolean.parseBoolean, so anything
 * but "true" (any case) or a missing value shows it unchecked. Toggling writes "true" or "false"
 * back under the same key, and for location and notifications also calls the host activity.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.rating.PreferencesManager;

public class PolicyFragment extends Fragment {

    /**
     * Kept from onCreateView so onViewCreated can find the switches in it.
     */
    private View rootView;

    public PolicyFragment() {
    }

    public static PolicyFragment newInstance() {
        PolicyFragment fragment = new PolicyFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_policy, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Switch location_switch = (Switch) rootView.findViewById(R.id.policy_location_switch);
        boolean locationState = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("location"));
        location_switch.setChecked(locationState);
        location_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is stored first; only switching location on asks the host to
                // check the permission, and switching off just stores the value.
                PreferencesManager.getInstance().addTimedData("location", String.valueOf(isChecked));

                if (isChecked) {
                    ((MainActivity) getActivity()).checkLocationPermission();
                }
            }
        });

        Switch notif_switch = (Switch) rootView.findViewById(R.id.policy_notif_switch);
        boolean notifState = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("notifications"));
        notif_switch.setChecked(notifState);
        notif_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike location, both directions are forwarded to the host.
                PreferencesManager.getInstance().addTimedData("notifications", String.valueOf(isChecked));

                ((MainActivity) getActivity()).setPushNotification(isChecked);
            }
        });

        Switch stats_switch = (Switch) rootView.findViewById(R.id.policy_stats_switch);
        boolean statsState = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("stats"));
        stats_switch.setChecked(statsState);
        stats_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored only; nothing else reacts here.
                PreferencesManager.getInstance().addTimedData("stats" , String.valueOf(isChecked));
            }
        });

        TextView policy_link = (TextView) rootView.findViewById(R.id.policy_link);
        ScrollView policy_scroll_view = (ScrollView) rootView.findViewById(R.id.policy_scroll_view);

        // The OR keeps the existing paint flags and adds underlining.
        policy_link.setPaintFlags(policy_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        policy_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from a string resource and opens through ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_link_url)));
                startActivity(browserIntent);
            }
        });
        // The overscroll effect shows even when the content fits without scrolling.
        policy_scroll_view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}

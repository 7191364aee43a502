package com.brasano.voyage.activities;

import android.os.Bundle;

import com.brasano.voyage.R;
import com.brasano.voyage.fragments.DatasheetDestinationFragment;
import com.brasano.voyage.models.MTA2Element;

/**
 * Hosts the datasheet of a destination, given as the element "destination" (home, search, moments)
 * or by its id "poi_id" (breadcrumbs of the header).
 */
public class DatasheetDestinationActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasheet);
        initToolbar();

        Bundle extras = getIntent().getExtras();
        MTA2Element destination = extras.getParcelable("destination");
        getSupportFragmentManager().beginTransaction().replace(R.id.datasheet_container, destination != null
                ? DatasheetDestinationFragment.newInstance(destination)
                : DatasheetDestinationFragment.newInstance(extras.getString("poi_id"), true)).commit();
    }
}

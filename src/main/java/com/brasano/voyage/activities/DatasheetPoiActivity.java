package com.brasano.voyage.activities;

import android.os.Bundle;

import com.brasano.voyage.R;
import com.brasano.voyage.fragments.DatasheetPoiFragment;

/**
 * Hosts the datasheet of a POI given by "poi_id", with its name "poi_name" as first title and the
 * walk "parcours_id" when opened from a step of a walk.
 */
public class DatasheetPoiActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasheet);
        initToolbar();

        Bundle extras = getIntent().getExtras();
        getSupportFragmentManager().beginTransaction().replace(R.id.datasheet_container,
                DatasheetPoiFragment.newInstance(extras.getString("poi_id"), extras.getString("poi_name"), true,
                        extras.getString("parcours_id"), null, false, false)).commit();
    }
}

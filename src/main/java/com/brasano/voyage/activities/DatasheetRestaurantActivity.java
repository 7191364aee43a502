package com.brasano.voyage.activities;

import android.os.Bundle;

import com.brasano.voyage.R;
import com.brasano.voyage.fragments.DatasheetRestaurantFragment;

/**
 * Hosts the datasheet of a partner restaurant; "poi_id" carries the whole model as JSON.
 */
public class DatasheetRestaurantActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasheet);
        initToolbar();

        getSupportFragmentManager().beginTransaction().replace(R.id.datasheet_container,
                DatasheetRestaurantFragment.newInstance(getIntent().getStringExtra("poi_id"), true, null, false, false)).commit();
    }
}

package com.brasano.voyage.activities;

import android.os.Bundle;

import com.brasano.voyage.R;

/**
 * Credits of the photos, opened from the about screen.
 */
public class PhotosCreditActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_credit);
        initToolbar();
        setToolbarTitle(getString(R.string.photos_credit_title));
    }
}

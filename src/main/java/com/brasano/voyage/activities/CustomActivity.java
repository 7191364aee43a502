package com.brasano.voyage.activities;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brasano.voyage.R;
import com.brasano.voyage.helpers.NetworkHelper;

/**
 * Base of the app's activities: the toolbar of the content view as action bar, its title, and
 * the network check.
 */
public class CustomActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public boolean isOnline() {
        return NetworkHelper.isNetworkAvailable(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

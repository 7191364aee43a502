package com.brasano.voyage.activities;

import android.location.Location;
import android.os.Bundle;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.brasano.voyage.R;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2AroundMe;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map around the device's last location: the map data already loaded (the home map's) and, with
 * "load_around_me", the places of the "around" request. Marker taps work as in MapActivity; the
 * header taps do not, since the header fragments answer only an exact MapActivity.
 */
public class DatasheetAroundMeActivity extends MapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.menu_item_aroundMe));
    }

    @Override
    protected void loadMap() {
        final Location location = VoyageApplication.getInstance().getLastLocation();
        if (location == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location), 14));
        MapboxManager.setupMapboxForMap(this, map, location, this);

        if (getIntent().getBooleanExtra("load_around_me", false)) {
            ApiClient.VoyageAPI().getListOfAroundMe(location.getLatitude(), location.getLongitude(), 0).enqueue(new Callback<MTA2AroundMe>() {
                @Override
                public void onResponse(Call<MTA2AroundMe> call, Response<MTA2AroundMe> response) {
                    if (!isFinishing() && response.body() != null && response.body().getData() != null) {
                        MapboxManager.displayElementsForMap(DatasheetAroundMeActivity.this, map, response.body().getData());
                    }
                }

                @Override
                public void onFailure(Call<MTA2AroundMe> call, Throwable t) {
                    Utils.showSnackBarOnView(findViewById(R.id.coordinatorLayout), DatasheetAroundMeActivity.this, getString(R.string.err_unknow_answer));
                }
            });
        }
    }

}

/*
 * Hosts one MapView, handed in from outside, in a home list row and sets it up as a fixed preview
 * centred on a position. The constructor moves that MapView into the row. bindMapView clears
 * MapboxManager's data every time. On the first bind it waits for the map asynchronously, turns
 * off gestures and on-map decorations, hooks up clicks, centres the camera at zoom 14 and passes
 * the map to MapboxManager for home setup. Later binds only move the camera.
 */
package com.brasano.voyage.adapters.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.brasano.voyage.activities.DatasheetAroundMeActivity;
import com.brasano.voyage.map.MapboxManager;

public class HomeMapViewHolder extends RecyclerView.ViewHolder {

    public MapView mapViewHolder;
    private MapboxMap mapBox;
    private Activity context;

    public HomeMapViewHolder(View v, MapView mapView) {
        super(v);
        // The handed map view, the one HomeFragment drives through its lifecycle, takes the place
        // of the holder's own.
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        ((ViewGroup) v).removeAllViews();
        ((ViewGroup) v).addView(mapView);
        mapViewHolder = mapView;
    }

    public void bindMapView(Activity mContext, Location myPosition) {

        context = mContext;

        MapboxManager.getInstance();
        MapboxManager.clearData(false);

        // mapBox stays null until getMapAsync delivers the map, so any bind that arrives before
        // then asks for the map again.
        if (mapBox == null && mapViewHolder != null) {

            mapViewHolder.getMapAsync(mapboxMap -> {

                mapBox = mapboxMap;

                mapBox.getUiSettings().setAllGesturesEnabled(false);
                mapBox.getUiSettings().setCompassEnabled(false);
                mapBox.getUiSettings().setAttributionEnabled(false);
                mapBox.getUiSettings().setLogoEnabled(false);

                // Returning true consumes marker taps, so no default marker handling follows.
                mapBox.setOnMarkerClickListener(marker -> {

                    return true;
                });

                // A tap anywhere on the map opens DatasheetAroundMeActivity with load_around_me
                // set to true.
                mapboxMap.addOnMapClickListener(point -> {
                    Intent mapIntent = new Intent(mContext, DatasheetAroundMeActivity.class);
                    mapIntent.putExtra("load_around_me", true);
                    mContext.startActivity(mapIntent);
                });

                LatLng latlng_center = new LatLng(myPosition);
                // Centres the preview on the given position at zoom 14, the same value later binds
                // use.
                mapBox.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng_center, 14));

                // The visible region is read right after the camera move, so MapboxManager
                // receives the area around the new centre.
                MapboxManager.getInstance().setupMapboxForHome(mContext, mapBox, mapViewHolder, mapBox.getProjection().getVisibleRegion());
            });

        } else {

            LatLng latlng_center = new LatLng(myPosition);
            mapBox.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng_center, 14));
        }
    }
}

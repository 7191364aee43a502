/*
 * Runs doInBackground off the main thread: it fetches each URL synchronously through the shared
 * backend service and flattens every line it finds into one point list. onPostExecute then gets
 * that list on the main thread. Points from all URLs and all lines join in one list in order, so
 * separate routes are linked end to end in the single polyline. A URL whose download throws
 * IOException is logged and skipped, and the other URLs still count.
 */
package com.brasano.voyage.map.tasks;

import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.networking.ApiClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the GeoJSON routes at the given URLs, draws their lines as one polyline on the map and
 * hands it to the callback on the main thread. Nothing is drawn when no coordinate is read.
 */
public class MapDrawGeoJsonTask extends AsyncTask<String, Void, List<LatLng>> {

    /**
     * The map that onPostExecute draws on; only the main-thread callback touches it.
     */
    private final MapboxMap map;
    private final OnPolylineReadyToDisplayCallback callback;

    public MapDrawGeoJsonTask(MapboxMap map, OnPolylineReadyToDisplayCallback callback) {
        this.map = map;
        this.callback = callback;
    }

    @Override
    protected List<LatLng> doInBackground(String... urls) {
        List<LatLng> points = new ArrayList<>();
        for (String url : urls) {
            try {
                // execute() blocks this worker thread until the answer arrives; a null body, as
                // Retrofit gives for an error response, adds nothing.
                JsonObject geojson = ApiClient.VoyageAPI().downloadFileWithDynamicUrlSync(url).execute().body();
                if (geojson != null) {
                    readLines(geojson, points);
                }
            } catch (IOException e) {
                Log.i("MapDrawGeoJsonTask", "download failed: " + e.getMessage());
            }
        }
        return points;
    }

    /**
     * Walks a FeatureCollection, Feature or geometry and adds the [lon, lat] pairs of its
     * LineString and MultiLineString geometries.
     */
    private static void readLines(JsonObject object, List<LatLng> points) {
        // The tests run in order: a collection recurses into each feature and a feature into its
        // geometry object. Only an object with both type and coordinates adds points, and any
        // other geometry type, such as Point or Polygon, is ignored.
        if (object.has("features")) {
            for (JsonElement feature : object.getAsJsonArray("features")) {
                readLines(feature.getAsJsonObject(), points);
            }
        } else if (object.has("geometry") && object.get("geometry").isJsonObject()) {
            readLines(object.getAsJsonObject("geometry"), points);
        } else if (object.has("type") && object.has("coordinates")) {
            String type = object.get("type").getAsString();
            JsonArray coordinates = object.getAsJsonArray("coordinates");
            if ("LineString".equals(type)) {
                addPairs(coordinates, points);
            } else if ("MultiLineString".equals(type)) {
                for (JsonElement line : coordinates) {
                    addPairs(line.getAsJsonArray(), points);
                }
            }
        }
    }

    private static void addPairs(JsonArray pairs, List<LatLng> points) {
        for (JsonElement pair : pairs) {
            JsonArray lonLat = pair.getAsJsonArray();
            // GeoJSON stores longitude first, so [4.83, 45.76] becomes LatLng(45.76, 4.83); any
            // third value, such as altitude, is ignored.
            points.add(new LatLng(lonLat.get(1).getAsDouble(), lonLat.get(0).getAsDouble()));
        }
    }

    @Override
    protected void onPostExecute(List<LatLng> points) {
        // With no point read, no polyline is added and the callback is never called.
        if (!points.isEmpty()) {
            Polyline polyline = map.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .color(ContextCompat.getColor(VoyageApplication.getInstance(), R.color.teal))
                    .width(4f));
            callback.OnPolylineReadyToDisplay(polyline);
        }
    }
}

/*
 * Robolectric tests of the main screen's location flow and its drawer. With permission granted but
 * location off, an empty state offers the location settings and a discover button. Without
 * permission, the ok button leads through a dialog to a fine-location request, and once it is
 * granted the home appears at the first location fix. The drawer rows open home, search,
 * favourites, a review link and about. Two tests tap favourites and save the instance state before
 * the looper runs, checking what the frame container holds with and without a saved favourite.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.fragments.AboutFragment;
import com.brasano.voyage.fragments.DestinationsMomentFragment;
import com.brasano.voyage.fragments.FavoritesFragment;
import com.brasano.voyage.fragments.HomeFragment;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.rating.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void withLocationOffTheEmptyStateOffersSettingsAndDiscover() {
        MainActivity main = launchWithLocationOff();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_state_location_disabled).getVisibility());

        main.findViewById(R.id.ok_button).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check reads the one its
        // own tap started.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        main.findViewById(R.id.discover_button).performClick();
        // Fragment transactions commit through the main looper, so it is idled before reading the
        // frame container.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof DestinationsMomentFragment);
        assertEquals(View.GONE, main.findViewById(R.id.empty_state_location_disabled).getVisibility());
    }

    @Test
    public void withoutPermissionAcceptingLeadsToTheHomeAtTheFirstFix() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ok_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is recorded on the shadow application before the callback runs, so any
        // permission check made inside the callback sees it; 100 is the request code passed to it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The home is expected only once a location fix arrives after the grant, so the looper is
        // idled again after setting it.
        setDeviceLocation(45.764, 4.8357);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void theDrawerRowsReachAroundMeSearchFavouritesOpinionAndAbout() {
        // With a favourite saved, row 2 is expected to show FavoritesFragment.
        new MTA2Favorite("2001", "fra", "102", "lyon", "POI", "", "{}").save();
        setDeviceLocation(45.764, 4.8357);
        MainActivity main = launchWithLocationOff();
        // GPS is enabled only after launch, so the screen starts in its location-off state and row
        // 0 is then expected to show HomeFragment.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView menu = main.findViewById(R.id.menu_elements);

        // Rows: 0 home, 1 search screen, 2 favourites, 3 the review URL as a view intent, 4 about.
        tap(menu, 0);
        assertTrue(shown(main) instanceof HomeFragment);
        tap(menu, 1);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(menu, 2);
        assertTrue(shown(main) instanceof FavoritesFragment);
        tap(menu, 3);
        Intent opinion = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opinion.getAction());
        assertEquals(main.getString(R.string.apropos_review_url), opinion.getDataString());
        tap(menu, 4);
        assertTrue(shown(main) instanceof AboutFragment);
    }

    @Test
    public void grantingWithLocationOffOffersSettingsAndDiscover() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any permission the discover button is invisible rather than gone.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.discover_button).getVisibility());
        main.findViewById(R.id.ok_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // GPS is disabled between the dialog and the grant, so the grant lands with location off
        // and the discover button must turn visible.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.discover_button).getVisibility());
    }

    @Test
    public void noFavouritesReadAfterTheStateIsSavedLeaveTheDestinationsOfTheMoment() {
        // The controller is kept so the test can pause and save state after the tap.
        ActivityController<MainActivity> controller = launchWithLocationOff(Robolectric.buildActivity(MainActivity.class));
        controller.get().findViewById(R.id.discover_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        leaveRightAfterTappingFavourites(controller);
        // With no favourites, the destinations of the moment shown before are not left in place:
        // the frame container ends up empty.
        assertNull(shown(controller.get()));
    }

    @Test
    public void favouritesReadAfterTheStateIsSavedStillOpen() {
        new MTA2Favorite("2001", "fra", "102", "lyon", "POI", "", "{}").save();
        ActivityController<MainActivity> controller = launchWithLocationOff(Robolectric.buildActivity(MainActivity.class));
        leaveRightAfterTappingFavourites(controller);
        assertTrue(shown(controller.get()) instanceof FavoritesFragment);
    }

    /** Taps the favourites row of the drawer, and the state is saved before the favourites are read. */
    private static void leaveRightAfterTappingFavourites(ActivityController<MainActivity> controller) {
        ((DrawerLayout) controller.get().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The looper is not idled between the tap and pause with saveInstanceState, so whatever
        // the tap posted runs only after the state is saved.
        shadowOf((ListView) controller.get().findViewById(R.id.menu_elements)).performItemClick(2);
        controller.pause().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches MainActivity for a user who allowed location, with the device's location turned off. */
    public static MainActivity launchWithLocationOff() {
        return launchWithLocationOff(Robolectric.buildActivity(MainActivity.class)).get();
    }

    private static ActivityController<MainActivity> launchWithLocationOff(ActivityController<MainActivity> main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Stores "location" as "true", the preference that marks a user who allowed location.
        PreferencesManager.getInstance().addTimedData("location", "true");
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // All three settings are made before setup drives the activity to visible, so its first
        // checks already see them.
        main.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void tap(ListView menu, int row) {
        shadowOf(menu).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment in frame_container, or null when none is attached.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}

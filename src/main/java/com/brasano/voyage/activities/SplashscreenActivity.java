/*
 * Runs the startup consent sequence before the app opens. Creation registers the push token with
 * the A4S SDK and locks push and in-app display, then handles location consent, then notification
 * consent, then opens the next screen after two seconds. Choices are stored through
 * PreferencesManager under the keys "location" and "notifications", and "rgpd" picks the next
 * screen. Every location path reaches checkNotifications, either straight from the dialog's cancel
 * button or through onRequestPermissionsResult, and every notification path ends in goToHomePage.
 * The location callbacks keep any fix they receive in mLastLocation; onLocationChanged also copies
 * it to VoyageApplication.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.ad4screen.sdk.A4S;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brasano.voyage.R;
import com.brasano.voyage.rating.PreferencesManager;

public class SplashscreenActivity extends CustomActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Permissions.
     */
    private final static int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 100;

    /**
     * Attributes.
     */
    Handler splashHandler;
    /**
     * Filled by onConnected and onLocationChanged; stays null until a non-null fix arrives.
     */
    private Location mLastLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The sender id comes from string resources; push and in-app display are locked right
        // after the token is sent.
        A4S.get(this).sendPushToken(getString(R.string.acc_sender_id));
        A4S.get(this).setPushNotificationLocked(true);
        A4S.get(this).setInAppDisplayLocked(true);

        // Must be created before checkLocation, because every consent path ends in goToHomePage,
        // which posts to this handler.
        splashHandler = new Handler();

        checkLocation();

    }

    /** Location. */

    private void checkLocation() {

        // Status -1 requests the permission with no dialog, and 0 always shows the dialog. Any
        // other status reads the stored value: "true" requests the permission, and anything else
        // shows the dialog.
        int isLocationValid = PreferencesManager.getInstance().getKeyStatus("location");
        if (isLocationValid == -1) {
            checkLocationPermission();
        } else if (isLocationValid == 0) {
            showLocationDialog();
        } else {
            // Boolean.parseBoolean returns false for null or any text other than "true" (ignoring
            // case), so a missing value leads to the dialog.
            boolean location  = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("location"));
            if(location) {
                checkLocationPermission();
            } else {
                showLocationDialog();
            }
        }
    }

    private void showLocationDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        dialog.setTitle(getString(R.string.location_request_title));
        dialog.setMessage(getString(R.string.location_request_message));
        dialog.setPositiveButton(R.string.accepter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "true" is stored before the system prompt appears, so the stored choice records
                // acceptance of this dialog, not the system grant.
                PreferencesManager.getInstance().addTimedData("location", "true");
                ActivityCompat.requestPermissions(SplashscreenActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling skips the system permission prompt entirely and moves on to the
                // notification step.
                PreferencesManager.getInstance().addTimedData("location", "false");
                checkNotifications();
            }
        });
        dialog.show();
    }

    private void checkLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // The result is stored only when the key status is -1. Otherwise a value already
                // written, for example by the dialog, is left as it is.
                int isLocationValid = PreferencesManager.getInstance().getKeyStatus("location");
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. Both outcomes continue to the notification step.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(isLocationValid == -1)
                        PreferencesManager.getInstance().addTimedData("location", "true");
                    checkNotifications();
                } else {
                    if(isLocationValid == -1)
                        PreferencesManager.getInstance().addTimedData("location", "false");
                    checkNotifications();
                }
            }
        }
    }

    /** Notifications. */
    private void checkNotifications() {
        int isNotificationsValid = PreferencesManager.getInstance().getKeyStatus("notifications");
        // Any status other than 1 shows the dialog again, so only status 1 skips it.
        if (isNotificationsValid != 1) {
            showNotificationDialog();
        } else {
            goToHomePage();
        }
    }

    private void showNotificationDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        dialog.setTitle(getString(R.string.notification_request_title));
        dialog.setMessage(getString(R.string.notification_request_message));
        dialog.setPositiveButton(R.string.accepter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferencesManager.getInstance().addTimedData("notifications", "true");
                // The stored answer and the A4S push setting are updated together, for either
                // button.
                A4S.get(SplashscreenActivity.this).setPushEnabled(true);
                goToHomePage();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferencesManager.getInstance().addTimedData("notifications", "false");
                A4S.get(SplashscreenActivity.this).setPushEnabled(false);
                goToHomePage();
            }
        });
        dialog.show();
    }

    private void goToHomePage() {
        // Waits 2000 ms before leaving the splash screen. The destination is chosen when the delay
        // ends, not when it is posted.
        splashHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        Intent i;
                        // check if RGPD already accepted
                        int isRGPDValid = PreferencesManager.getInstance().getKeyStatus("rgpd");
                        // Any "rgpd" status other than 1 routes to RGPDActivity, and only 1 goes
                        // straight to MainActivity.
                        if (isRGPDValid != 1) {
                            i = new Intent(SplashscreenActivity.this, RGPDActivity.class);
                        } else {
                            i = new Intent(SplashscreenActivity.this, MainActivity.class);
                        }
                        startActivity(i);
                        // finish removes the splash screen from the back stack, so Back from the
                        // next screen does not return here.
                        finish();
                    }
                },
                2000);
    }

    @Override
    public void onConnected(Bundle bundle) {
        //noinspection MissingPermission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Either a fine or a coarse grant is enough. getLastLocation can yield null, and only
            // a non-null result replaces mLastLocation.
            FusedLocationProviderClient mLocationProvider = LocationServices.getFusedLocationProviderClient(this);
            mLocationProvider.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                mLastLocation = location;
                            }
                        }
                    });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("TAG", " -----------   onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("TAG", " -----------   onConnectionFailed");
    }

    @Override
    public void onLocationChanged(Location location) {
        // The field takes the argument even if it is null, but only a non-null location is passed
        // on to the application.
        mLastLocation = location;
        if (mLastLocation != null) {
            VoyageApplication.getInstance().setLastKnownLocation(mLastLocation);
        }
    }

}

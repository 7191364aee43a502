/*
 * Hosts the main screen: a navigation drawer plus a frame container whose content depends on
 * location access. Three conditions decide the content: the OS fine-location permission (cached in
 * permissionCheck), an in-app "location" consent preference, and the device location settings. The
 * settings are checked asynchronously by manageUserLocation. When all three pass, initHomePageData
 * puts the home (or a requested starting) fragment in the container, or starts location updates
 * and waits for the first fix in onLocationChanged. Otherwise one shared empty-state panel is
 * shown with texts and buttons suited to the failure. The flags refreshHomeDataComeBack,
 * forceRefresh and firstTime decide whether onResume and the drawer actions rebuild that content.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.OptinType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mapbox.mapboxsdk.maps.Telemetry;
import com.brasano.voyage.R;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.fragments.AboutFragment;
import com.brasano.voyage.fragments.DestinationsMomentFragment;
import com.brasano.voyage.fragments.FavoritesFragment;
import com.brasano.voyage.fragments.HomeFragment;
import com.brasano.voyage.fragments.PolicyFragment;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.menu.MenuCustomAdapter;
import com.brasano.voyage.menu.models.MenuItem;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2HomeSection;
import com.brasano.voyage.rating.AppRatingLifeCycle;
import com.brasano.voyage.rating.PreferencesManager;
import com.brasano.voyage.utils.Utils;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Google API connection callback and failure listener, click listener for the
 * empty-state buttons, and fused-location listener, so every one of these callbacks ends up in the
 * methods below.
 */
public class MainActivity extends CustomActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener,
        LocationListener {

    /**
     * Fragment tags are used both to replace content in frame_container and to find it again;
     * startingFragment is compared against POLICY_FRAGMENT and HOME_FRAGMENT_TAG.
     */
    public static final String ABOUT_FRAGMENT = "ABOUT_FRAGMENT";
    public static final String POLICY_FRAGMENT = "POLICY_FRAGMENT";
    public static final String HOME_FRAGMENT_TAG = "HOME_FRAGMENT";
    private static final String FAVORITES_FRAGMENT_TAG = "FAVORITES_FRAGMENT";
    private static final String DESTINATIONS_MOMENT_TAG = "DESTINATIONS_MOMENT";
    /**
     * onActivityResult only reacts to this request code.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Passed to every requestPermissions call here and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 100;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Built in onCreate and disconnected in onStop; onStart connects it only when permission and
     * consent both allow, otherwise every isConnected check below fails and location calls are
     * skipped.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Null means no fix yet, which sends initHomePageData down its wait-for-location branch;
     * filled by onConnected, onLocationChanged, or the copy kept by VoyageApplication.
     */
    private Location mLastLocation = null;
    private ListView menuElementsList;
    MTA2HomeSection homeData;
    /**
     * Built by manageUserLocation; startLocationUpdates passes it to the fused provider, so the
     * request must be built before updates are started.
     */
    LocationRequest mLocationRequest;
    Status status;
    /**
     * initHomePageData does nothing while this is false; set false when the user navigates to
     * search, favorites, review, about or policy, so coming back does not overwrite that screen.
     */
    boolean refreshHomeDataComeBack = true;
    /**
     * Lets the first onResume skip the checks that onCreate has just started.
     */
    boolean firstTime = true;

    /**
     * Makes initHomePageData replace the container even when a home fragment is already added;
     * cleared as soon as it is used.
     */
    boolean forceRefresh = false;
    /**
     * Cached result of checkSelfPermission; refreshed in onResume and set directly on a grant,
     * read by manageUserLocation and its callback.
     */
    int permissionCheck;

    /**
     * Overridden by the "starting_fragment" intent extra and reset to home after it has been shown
     * once.
     */
    String startingFragment = HOME_FRAGMENT_TAG;

    AppRatingLifeCycle appRatingLifeCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Toolbar and drawer are set up right after the layout is inflated, because initDrawer
        // passes the toolbar to the drawer toggle.
        super.onCreate(savedInstanceState);

        // set layout view of the activity
        setContentView(R.layout.activity_main);

        // init toolbar
        initToolbar();

        // Translucent status bar is only requested on Lollipop and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initDrawer();

        // enableAutoManage ties the client to this activity with client id 0 and reports
        // unresolved connection failures to onConnectionFailed.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, 0, this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // When the preference store reports -1 for "stats", the key is seeded with "true"; any
        // other status leaves the stored value alone.
        if (PreferencesManager.getInstance().getKeyStatus("stats") == -1) {
            PreferencesManager.getInstance().addTimedData("stats", "true");
        }

        // Check for Location Permission
        permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Check if user had given location permission
        boolean location = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("location"));

        // If user hadn't granted permission or location is disabled with our alert, show empty state location not granted
        if(permissionCheck != PackageManager.PERMISSION_GRANTED || !location)
            showEmptyStateLocationNotGranted();
        else
            manageUserLocation();

        // Starts the app-rating flow on each creation of the activity.
        appRatingLifeCycle = new AppRatingLifeCycle(this);
        if(appRatingLifeCycle!=null)
            appRatingLifeCycle.startRatingRequestProcess();

        // Push and in-app display are unlocked, while data and geolocation opt-ins are both set to
        // NO.
        A4S.get(this).setPushNotificationLocked(false);
        A4S.get(this).setInAppDisplayLocked(false);

        A4S.get(this).setOptinData(this, OptinType.NO);
        A4S.get(this).setOptinGeoloc(this, OptinType.NO);

        // Push notifications
        boolean notifications = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("notifications"));
        // Push delivery follows the stored "notifications" preference on each creation; a missing
        // value disables push.
        if (notifications) {
            A4S.get(this).setPushEnabled(true);
        } else {
            A4S.get(this).setPushEnabled(false);
        }

        // initHomePageData reads startingFragment when it builds the content, so an extra of
        // POLICY_FRAGMENT opens the policy page once; without extras the home page stays the
        // default.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            startingFragment = extras.getString("starting_fragment", HOME_FRAGMENT_TAG);
        }
    }

    /**
     * Uses the cached permissionCheck, not a fresh permission query, so callers that change the
     * permission must update that field first, as onResume and onRequestPermissionsResult do.
     */
    private void manageUserLocation() {
        // Check if user had given location permission
        boolean location = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("location"));

        // if user had previously refused location
        if(permissionCheck != PackageManager.PERMISSION_GRANTED || !location)
            showEmptyStateLocationNotGranted();
        else {
            mLocationRequest = new LocationRequest();
            // Units are milliseconds and metres: a fix every 10 s, no faster than every 5 s, and
            // only after 20 m of movement.
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setSmallestDisplacement(20);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);

            // The answer arrives in the callback below, so the panel or home content is chosen
            // only after this method has returned.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    // The last settings status is kept in a field.
                    status = result.getStatus();

                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // Sets the application-wide flag that location works, then builds the
                            // content.
                            VoyageApplication.getInstance().geolocIsEnabled = true;
                            Log.i("TAG", "  ***********   SUCCESS   ************");
                            initHomePageData();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.i("TAG", "  ***********   RESOLUTION_REQUIRED   ************");
                            VoyageApplication.getInstance().geolocIsEnabled = false;
                            // permissionCheck is read when the result arrives, so a value changed
                            // since the request chose which panel appears.
                            if(permissionCheck == PackageManager.PERMISSION_GRANTED)
                                showEmptyStateLocationDisabled();
                            else
                                showEmptyStateLocationNotGranted();

                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.i("TAG", "  ***********   SETTINGS_CHANGE_UNAVAILABLE   ************");
                            VoyageApplication.getInstance().geolocIsEnabled = false;
                            if(permissionCheck == PackageManager.PERMISSION_GRANTED)
                                showEmptyStateLocationDisabled();
                            else
                                showEmptyStateLocationNotGranted();
                            break;
                        // Other status codes leave the screen unchanged.
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Two outcomes when refreshing is allowed. With no location in this activity or in
     * VoyageApplication, updates are started and the first fix in onLocationChanged calls back
     * here. With a location, the container is rebuilt only on forceRefresh or when no home
     * fragment is attached.
     */
    private void initHomePageData() {
        // If a parent activity needs refresh
        if (refreshHomeDataComeBack) {
            // If we don't have enough informations
            if (mLastLocation == null && VoyageApplication.getInstance().getLastLocation() == null) {
                // Get fragment
                if(getSupportFragmentManager().findFragmentByTag(DESTINATIONS_MOMENT_TAG) != null) {
                    // Remove it from activity
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(DESTINATIONS_MOMENT_TAG)).commitAllowingStateLoss();
                }

                startLocationUpdates();

                if (mLastLocation != null)
                    VoyageApplication.getInstance().setLastKnownLocation(mLastLocation);

            } else {
                // Falls back to the location stored application-wide, so HomeFragment gets a
                // non-null location in this branch.
                if (mLastLocation == null)
                    mLastLocation = VoyageApplication.getInstance().getLastLocation();

                hideEmptyStateLocationDisabled();

                Fragment f = getSupportFragmentManager().findFragmentByTag(HOME_FRAGMENT_TAG);

                if (forceRefresh || f == null || !f.isAdded()) {
                    forceRefresh = false;
                    // Open the requested starting fragment, else load HomeFragment
                    switch(startingFragment) {
                        case POLICY_FRAGMENT:
                            // commitAllowingStateLoss keeps these transactions from throwing when
                            // they run from asynchronous callbacks after the state has been saved.
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, PolicyFragment.newInstance(), POLICY_FRAGMENT)
                                    .commitAllowingStateLoss();
                            break;
                        default:
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, HomeFragment.newInstance(mLastLocation), HOME_FRAGMENT_TAG)
                                    .commitAllowingStateLoss();
                            break;
                    }

                    // Reset so a later refresh, e.g. from onResume, builds the home page rather
                    // than the policy page again.
                    startingFragment = HOME_FRAGMENT_TAG;

                }
            }
        }
    }

    /**
     * Panel for the case where permission is granted but device settings refuse location. Both
     * buttons go to onClick, which replaces any listener that showEmptyStateLocationNotGranted set
     * on the ok button.
     */
    private void showEmptyStateLocationDisabled() {
        RelativeLayout emptyStateLocationDisabled = (RelativeLayout) findViewById(R.id.empty_state_location_disabled);
        emptyStateLocationDisabled.setVisibility(View.VISIBLE);

        TextView ok = (TextView) findViewById(R.id.ok_button);
        ok.setOnClickListener(this);

        TextView discover = (TextView) findViewById(R.id.discover_button);
        discover.setOnClickListener(this);
        // showEmptyStateLocationNotGranted may have hidden it.
        discover.setVisibility(View.VISIBLE);

        // Records a homepage view without location data each time this panel is shown.
        StatsManager.getInstance().trackAction("homepage", StatsManager.getHomePageStats(null, false));
    }

    /**
     * Hides the one panel shared by both empty states, whichever texts it currently shows.
     */
    private void hideEmptyStateLocationDisabled() {
        findViewById(R.id.empty_state_location_disabled).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings-check request is handled; a result of OK hides the panel, while cancel
        // is only logged.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        hideEmptyStateLocationDisabled();

                        Log.i("TAG", "  ***********   REQUEST_CHECK_SETTINGS OK   ************");

                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        Log.i("TAG", "  ***********   REQUEST_CHECK_SETTINGS CANCEL   ************");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        boolean location = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("location"));

        // Without this gate the client is left disconnected, and the location start and stop
        // methods do nothing.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && location) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Disconnecting before super.onStop ends updates registered on this client while the
        // activity is stopped.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Launch SearchActivity
     */
    public void btnToolbarSearchPushed(View v) {
        // start search activity
        Intent intent = new Intent(this, SearchActivity.class);
        // The View argument is unused, so the drawer menu calls this with null.
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button:
                // Opens the device location settings; when the user comes back, onResume checks
                // everything again.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case R.id.discover_button:
                // Swaps the panel for the destinations-moment content, which lets the user browse
                // without location.
                hideEmptyStateLocationDisabled();
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction()
                            .replace(R.id.frame_container, DestinationsMomentFragment.newInstance(), DESTINATIONS_MOMENT_TAG)
                            .commitAllowingStateLoss();
                break;
        }
    }

    public void updateHomeData(MTA2HomeSection data) {
        // A null argument keeps the previous home data.
        if (data != null) {
            homeData = data;
        }
    }

    /**
     * The five menu items are added in a fixed order, and the click listener switches on positions
     * 0 to 4, so reordering or adding items means changing that switch too.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // drawer toggle with burger menu
        drawerToggle = new MyActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);

        // Set the list's click listener
        menuElementsList = (ListView) findViewById(R.id.menu_elements);
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(R.string.menu_item_aroundMe, R.drawable.pic_menu_boussole, false));
        menuItems.add(new MenuItem(R.string.menu_item_search, R.drawable.pic_menu_search, false));
        menuItems.add(new MenuItem(R.string.menu_item_favoris, R.drawable.pic_menu_favoris, false));
        menuItems.add(new MenuItem(R.string.menu_item_donner_avis, R.drawable.pic_menu_avis, false));
        menuItems.add(new MenuItem(R.string.menu_item_about, R.drawable.pic_menu_apropos, false));

        MenuCustomAdapter menuAdapter = new MenuCustomAdapter(menuItems);
        menuElementsList.setAdapter(menuAdapter);
        menuElementsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Display fragment according to position in the list
                switch (position) {
                    case 0:
                        // Around me: allows a refresh, then runs the full location check again.
                        refreshHomeDataComeBack = true;
                        // Get fragment
                        final DestinationsMomentFragment fragment = (DestinationsMomentFragment) getSupportFragmentManager().findFragmentByTag(DESTINATIONS_MOMENT_TAG);
                        if(fragment != null) {
                            // Remove it from activity
                            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                        }

                        manageUserLocation();
                        break;
                    case 1:
                        btnToolbarSearchPushed(null);
                        // Search opens another activity; the flag keeps the home page from being
                        // rebuilt when the user comes back.
                        refreshHomeDataComeBack = false;
                        break;
                    case 2:

                        hideEmptyStateLocationDisabled();
                        try {
                            // The list passed back holds favorites grouped by city. If it is
                            // non-empty, FavoritesFragment is shown; if it is null or empty, a
                            // toast appears and the home page is rebuilt with refreshing
                            // re-enabled.
                            AppDatabase.fetchAsyncAllFavoritesGroupByCity(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
                                @Override
                                public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {
                                    if (tResult != null && tResult.size() > 0) { // We have favorites
                                        getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.frame_container, FavoritesFragment.newInstance(), FAVORITES_FRAGMENT_TAG).commitAllowingStateLoss();
                                        refreshHomeDataComeBack = false;
                                    } else {
                                        Toast.makeText(MainActivity.this, getString(R.string.no_favorites), Toast.LENGTH_LONG).show();

                                        refreshHomeDataComeBack = true;
                                        initHomePageData();
                                    }
                                }
                            }); // get all favorites grouped by city_id
                        } catch (SQLiteException e) {
                            Toast.makeText(MainActivity.this, getString(R.string.no_favorites), Toast.LENGTH_LONG).show();
                        }

                        // no need to refresh when coming back from Parent Activity
                        refreshHomeDataComeBack = false;
                        break;
                    case 3: // review
                        // Opens the review URL from resources in whatever app handles ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.apropos_review_url))));
                        refreshHomeDataComeBack = false;
                        break;
                    case 4:
                        hideEmptyStateLocationDisabled();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, AboutFragment.newInstance(), ABOUT_FRAGMENT).commitAllowingStateLoss();
                        refreshHomeDataComeBack = false;
                        break;
                    default:
                        break;
                }
                // close drawer
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Public entry point for showing the privacy policy; it also stops a later refresh from
     * replacing it.
     */
    public void openPolicy() {
        hideEmptyStateLocationDisabled();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, PolicyFragment.newInstance(), POLICY_FRAGMENT)
                .commitAllowingStateLoss();

        refreshHomeDataComeBack = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The toggle gets first chance at the item, so it consumes the home/burger item.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the standard animated drawer indicator for a fixed burger drawable. With the indicator
     * disabled, navigation clicks go to the listener below, which opens the drawer on the START
     * side.
     */
    public class MyActionBarDrawerToggle extends ActionBarDrawerToggle {
        public MyActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);

            //Set burger menu home button
            setHomeAsUpIndicator(R.drawable.home_menu_burger);
            setDrawerIndicatorEnabled(false);
            setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // drawerLayout here is the constructor parameter captured by the listener.
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Either fine or coarse permission is enough to read the last known fix; it is stored
        // application-wide and updates then start.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // After connected to google services
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLastLocation != null)
                VoyageApplication.getInstance().setLastKnownLocation(mLastLocation);

            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures only show a toast; no retry is made here.
        Toast.makeText(this, "CONNECTION FAILED", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("TAG", " -----------   onConnectionSuspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("TAG", " -----------   onLocationChanged");

        // A new fix is taken when there was none, or when both latitude and longitude differ. For
        // example, a fix with the same latitude and a new longitude is ignored.
        if ((mLastLocation == null) || (mLastLocation != null && mLastLocation.getLatitude() != location.getLatitude() && mLastLocation.getLongitude() != location.getLongitude())) {
            boolean firstFix = mLastLocation == null;
            mLastLocation = location;
            if (mLastLocation != null) {
                hideEmptyStateLocationDisabled();
                VoyageApplication.getInstance().setLastKnownLocation(mLastLocation);
                // The first fix builds the home that initHomePageData had to leave without a location.
                if (firstFix)
                    initHomePageData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the activity is paused; onResume restarts them if the client is
        // connected.
        stopLocationUpdates();

        // Turns off the map location layer and telemetry while paused; onResume turns the layer
        // back on.
        MapboxManager.getInstance().disableLocationLayerForHome();

        Telemetry.disableOnUserRequest();
    }

    @Override
    public void onResume() {
        super.onResume();

        MapboxManager.getInstance().enableLocationLayerForHome(this);

        // On the first resume, onCreate has already run the checks, so only refreshing is enabled.
        if (firstTime) {
            refreshHomeDataComeBack = true;

            Log.i("TAG", "****** ON RESUME FIRST*****************");
            firstTime = false;
        } else {
            // force a refresh if one was pending or the permission was denied before
            if ((forceRefresh && refreshHomeDataComeBack) || permissionCheck == PackageManager.PERMISSION_DENIED)
                forceRefresh = true;
            else
                forceRefresh = false;

            permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            // The panel is hidden before the check runs again; manageUserLocation's callback shows
            // it again if location is still refused.
            hideEmptyStateLocationDisabled();

            manageUserLocation();

            if (mGoogleApiClient.isConnected() && permissionCheck == PackageManager.PERMISSION_GRANTED)
                startLocationUpdates();
        }
    }

    /**
     * Three checks: the consent preference, fine or coarse permission, and a connected client. If
     * any fails, nothing is requested.
     */
    protected void startLocationUpdates() {
        boolean location = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("location"));

        if (location) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
            }
        }
    }

    protected void stopLocationUpdates() {
        // Removing updates from a disconnected client is skipped.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Panel for missing consent or permission. It returns early while the destinations-moment
     * screen is visible, so browsing without location is not covered.
     */
    private void showEmptyStateLocationNotGranted() {
        // do not show if DESTINATIONS_MOMENT_TAG is already visible
        DestinationsMomentFragment momentFragment = (DestinationsMomentFragment) getSupportFragmentManager().findFragmentByTag(DESTINATIONS_MOMENT_TAG);

        if(momentFragment != null && momentFragment.isVisible()) {
            return;
        }

        RelativeLayout emptyStateLocationDisabled = (RelativeLayout) findViewById(R.id.empty_state_location_disabled);
        emptyStateLocationDisabled.setVisibility(View.VISIBLE);

        TextView ok = (TextView) findViewById(R.id.ok_button);
        ok.setText(getString(R.string.accepter));
        // This listener replaces onClick for the ok button. It asks for consent first, then sends
        // the user to device settings if location is off, and only then requests the OS
        // permission.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean location = Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("location"));

                if(!location) {
                    showLocationDialog();
                } else if(!Utils.isLocationEnabled(MainActivity.this)) {
                    // Settings are opened with request code 0, which onActivityResult ignores; the
                    // return is handled by onResume's checks.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                } else {
                    checkLocationPermission();
                }
            }
        });

        TextView title = (TextView) findViewById(R.id.empty_text_title);
        title.setText(getString(R.string.empty_state_home_title));

        TextView text = (TextView) findViewById(R.id.empty_text_message);
        text.setText(getString(R.string.empty_state_home_message));

        // INVISIBLE rather than GONE keeps the button's space in the panel layout.
        findViewById(R.id.discover_button).setVisibility(View.INVISIBLE);
    }

    public void checkLocationPermission() {
        // Only fine location is requested; the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The field is set directly so that manageUserLocation sees the grant at once.
                    permissionCheck = PackageManager.PERMISSION_GRANTED;
                    hideEmptyStateLocationDisabled();
                    // Forces the container to be rebuilt even if a home fragment is already
                    // attached.
                    forceRefresh = true;
                    manageUserLocation();

                    if (mGoogleApiClient.isConnected())
                        startLocationUpdates();

                } else {
                    showEmptyStateLocationNotGranted();
                }
                return;
            }
        }
    }

    private void showLocationDialog() {
        // Collects in-app consent, which is stored apart from the OS permission.
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, R.style.CustomDialog);
        dialog.setTitle(getString(R.string.location_request_title));
        dialog.setMessage(getString(R.string.location_request_message));
        dialog.setPositiveButton(R.string.accepter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Consent is stored before the permission prompt, so later checks treat the user
                // as having agreed even if the OS request is denied.
                PreferencesManager.getInstance().addTimedData("location", "true");
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel stores "false", so the next ok press shows this dialog again; dismissing
                // the dialog any other way stores nothing.
                PreferencesManager.getInstance().addTimedData("location", "false");
            }
        });
        dialog.show();
    }

    public void setPushNotification(boolean isChecked) {
        // Applies the choice to the push SDK right away; onCreate applies the stored
        // "notifications" value again each time the activity is created.
        A4S.get(this).setPushEnabled(isChecked);
        Log.i("A4S", "Notification enable : " + isChecked);
    }

}

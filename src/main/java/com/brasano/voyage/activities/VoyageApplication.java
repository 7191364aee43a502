/*
 * Application subclass that runs one-time setup when the app starts and exposes itself through a
 * static accessor. onApplicationCreate initialises DBFlow with its databases opened, the
 * statistics library context, Glide's tag id and Mapbox. Crash reporting and Firebase Analytics
 * start only for certain stored "stats" statuses. sInstance is set as the last step, so
 * getInstance returns null before that. The instance also holds the last known location written by
 * SplashscreenActivity, and static helpers report the current locale.
 */
package com.brasano.voyage.activities;

import android.content.Context;
import android.location.Location;
import android.support.multidex.MultiDex;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ad4screen.sdk.A4SApplication;
import com.adobe.mobile.Config;
import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.Mapbox;
import com.brasano.voyage.R;
import com.brasano.voyage.rating.PreferencesManager;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class VoyageApplication extends A4SApplication {


    // analytics
    public static final String ANALYTICS_MODULE_URL = "http://fr.sitestat.com/viamichelin/michelin-travel-app/s?viewname";

    private static VoyageApplication sInstance;

    public boolean geolocIsEnabled = false;

    private Location lastLocation;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns null until onApplicationCreate has finished.
     */
    public static synchronized VoyageApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here loads the secondary dex files before other application code
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();

        FlowManager.init(new FlowConfig.Builder(this)
                .openDatabasesOnInit(true).build());
        // The statistics library reads its configuration (assets/ADBMobileConfig.json) through this context.
        Config.setContext(this);

        // Glide then keeps its request under R.id.glide_tag instead of the view's plain tag, which
        // leaves setTag free for view holders.
        ViewTarget.setTagId(R.id.glide_tag);
        PreferencesManager pm = new PreferencesManager(this);
        int isStatsValid = pm.getKeyStatus("stats");
        // Status 1 or -1 starts Crashlytics and Firebase. Any other status skips them and leaves
        // mFirebaseAnalytics null.
        if (isStatsValid == 1 || isStatsValid == -1) {
            Crashlytics crashlytics = new Crashlytics.Builder()
                    .disabled(false)
                    .build();
            Fabric.with(this, crashlytics, new Crashlytics());
            FirebaseApp.initializeApp(this);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        /* token read from the string resources */
        Mapbox.getInstance(this, getString(R.string.mapbox_token));

        // Assigned last, so calls to getInstance made during the steps above return null.
        sInstance = this;
    }

    /**
     * Recursively detaches drawable callbacks and then empties each ViewGroup. AdapterView is
     * excluded because its removeAllViews throws UnsupportedOperationException.
     */
    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static Locale getCurrentLocale() {
        return getInstance().getApplicationContext().getResources().getConfiguration().locale;
    }

    /**
     * Reduces the locale to "fr" or "en". For example, fr_CA gives "fr", while de_DE or es_ES
     * gives "en".
     */
    public static String getCurrentLocaleLanguage() {
        Locale locale = getInstance().getApplicationContext().getResources().getConfiguration().locale;
        if (!locale.getLanguage().equals(Locale.FRANCE.getLanguage()) && !locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            return "en";
        }
        return "fr";
    }

    public void setLastKnownLocation(Location mLastLocation) {
        lastLocation = mLastLocation;
    }

    public Location getLastLocation(){
        return lastLocation;
    }

}

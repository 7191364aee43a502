package com.brasano.voyage.networking;

import android.os.Handler;
import android.os.Looper;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.VoyageApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend service once, on the base URL of the api_base_url setting. Callbacks of
 * enqueued calls run on the main thread.
 */
public class ApiClient {

    private static VoyageAPI voyageAPI;

    public static synchronized VoyageAPI VoyageAPI() {
        if (voyageAPI == null) {
            voyageAPI = new Retrofit.Builder()
                    .baseUrl(VoyageApplication.getInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(VoyageAPI.class);
        }
        return voyageAPI;
    }
}

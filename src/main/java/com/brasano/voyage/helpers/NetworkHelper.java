/*
 * Reports whether the device has an active network that the platform marks as available; having no
 * active network gives false.
 */
package com.brasano.voyage.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    public static boolean isNetworkAvailable(Context ctx) { 
    	
    	ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
    
	    return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
}

package com.brasano.voyage.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that ignores every broadcast it gets.
 */
public class MyGCM_Handler extends BroadcastReceiver {
    /**
     * Returns at once, and no work is started for the intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //nothing
    }
}

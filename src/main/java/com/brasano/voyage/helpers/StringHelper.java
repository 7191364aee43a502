/*
 * Static helpers that read a string resource through a Context and test a string for null or
 * empty.
 */
package com.brasano.voyage.helpers;

import android.content.Context;

public class StringHelper {

    public static String byId(Context ctx, int resId) {
        return ctx.getString(resId);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

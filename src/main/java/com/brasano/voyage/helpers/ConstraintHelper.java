/*
 * Static argument helpers: one throws IllegalArgumentException on a null argument, the other
 * replaces a null list with a new empty ArrayList so callers can iterate without checking.
 */
package com.brasano.voyage.helpers;

import java.util.ArrayList;
import java.util.List;

public class ConstraintHelper {

    public static void checkArgumentNotNull( Object object) {
        if (object == null) {
            String message= "You need to set a non null argument";
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> List<T> createEmptyListIfNull(List<T> list) {
        if (list == null) {
            return new ArrayList<T>();
        }
        return list;
    }
}

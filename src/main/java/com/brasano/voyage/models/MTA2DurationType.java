/*
 * Maps the JSON codes "1", "2" and "3" to three visit lengths, and toString turns each into an
 * English label; for example, HalfDay becomes "Half Day".
 */
package com.brasano.voyage.models;

import com.google.gson.annotations.SerializedName;

public enum MTA2DurationType
{
    @SerializedName("1")TwoHours,
    @SerializedName("2")HalfDay,
    @SerializedName("3")FullDay;

    @Override
    public String toString( )
    {
        String s;
        switch( this ) {
            case TwoHours:
                s = "Two hours";
                break;
            case HalfDay:
                s = "Half Day";
                break;
            case FullDay:
                s = "Full day";
                break;
            default:
                s = "Unknown";
                break;
        }

        return s;
    }
}

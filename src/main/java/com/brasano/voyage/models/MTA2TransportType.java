/*
 * Lists the three ways of travelling that Gson reads from the codes "1" to "3". Each one has a
 * fixed English label, a grey mobility icon and a home-screen icon.
 */
package com.brasano.voyage.models;

import com.google.gson.annotations.SerializedName;
import com.brasano.voyage.R;

public enum MTA2TransportType
{
    @SerializedName("1")
    ByFoot,
    @SerializedName("2")
    ByCar,
    @SerializedName("3")
    ByBike;


    /**
     * The labels are fixed English text, not string resources. The default branch exists only so
     * that result is definitely assigned.
     */
    public String toString()
    {
        String result;

        switch (this)
        {
            case ByFoot:
                result = "By Foot";
                break;
            case ByCar:
                result = "By Car";
                break;
            case ByBike:
                result = "By Bike";
                break;
            default:
                result = "Unknown";
                break;
        }

        return result;
    }

    /**
     * Java does not treat a switch on an enum as covering every case, so the trailing return -1 is
     * needed to compile. Each constant returns its own icon before that line is reached.
     */
    public int getDrawableFromType()
    {
        switch (this)
        {
            case ByFoot:
                return R.drawable.pic_mobilite_apied_gris;
            case ByCar:
                return R.drawable.pic_mobilite_voiture_gris;
            case ByBike:
                return R.drawable.pic_mobilite_velo_gris;
        }

        return -1;
    }

    /**
     * Uses the same pattern for the home-screen icons, where ByCar maps to home_circuit.
     */
    public int getDrawableFromTypeForHome()
    {
        switch (this)
        {
            case ByFoot:
                return R.drawable.home_apied;
            case ByCar:
                return R.drawable.home_circuit;
            case ByBike:
                return R.drawable.home_velo;
        }

        return -1;
    }
}

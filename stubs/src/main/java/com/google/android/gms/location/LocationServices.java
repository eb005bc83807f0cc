package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for Google Play services' location entry point: hands out the fused client stand-in. */
public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

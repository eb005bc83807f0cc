package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Google Play services' fused location client (a service of the device): answers
 * getCurrentLocation from Android's LocationManager (GPS for high accuracy, else the network
 * provider) through a real Task of play-services-tasks; null when no fix comes.
 */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        CancellationSignal signal = new CancellationSignal();
        cancellationToken.onCanceledRequested(signal::cancel);
        // Reads one provider chosen by priority alone, without the fusing of sources that Play
        // services does, and every priority but high accuracy gets the network provider.
        String provider = priority == Priority.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationManager manager = context.getSystemService(LocationManager.class);
        manager.getCurrentLocation(provider, signal, Runnable::run, source::trySetResult);
        return source.getTask();
    }
}

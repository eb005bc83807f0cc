package app.kiosk

import android.content.Context
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class LocationTracker(
    context: Context,
    private val deviceApiClient: ApiClient,
    private val deviceAuthManager: DeviceAuthManager,
) {
    private val locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var currentJob: Job? = null

    /** Uploads the current location once, in place of an upload still running. */
    fun start() {
        currentJob?.cancel()
        currentJob = scope.launch { uploadCurrentLocation() }
    }

    suspend fun uploadCurrentLocation() {
        // Without stored credentials nothing is fetched or sent, and the call returns silently.
        val auth = deviceAuthManager.getCredentials() ?: return
        try {
            // The token is never cancelled, so the request runs until the location provider
            // finishes.
            val cancellationToken = CancellationTokenSource().token
            val location = locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancellationToken).await()
            // A null result means no fix could be obtained; nothing is uploaded.
            if (location == null) {
                Log.w("LocationTracker", "No location fix available")
                return
            }

            // The first credential value is the device id and the second is the secret.
            val result = deviceApiClient.postLocation(
                baseUrl = AppConstants.BASE_URL,
                deviceId = auth.first,
                deviceSecret = auth.second,
                latitude = location.latitude,
                longitude = location.longitude,
                accuracyM = location.accuracy,
            )

            // An upload failure is only logged, never thrown to the caller.
            result.exceptionOrNull()?.let {
                Log.w("LocationTracker", "Upload failed: ${it.message}")
            }
        } catch (e: Exception) {
            // Any location or network exception is logged and swallowed here; cancellation
            // goes on to the caller.
            if (e is CancellationException) throw e
            Log.e("LocationTracker", "Location error", e)
        }
    }
}

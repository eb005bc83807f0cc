/*
 * Checks that LocationTracker.uploadCurrentLocation posts the last known GPS fix with the device's
 * saved credentials, and sends nothing once those credentials are cleared. A fixed location is
 * planted in the LocationManager shadow, and the device is provisioned against the local
 * CompanionServer. The body the server recorded is then compared field by field.
 */
package app.kiosk

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import app.kiosk.stubs.CompanionServer
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTrackerTest {
    private val server = CompanionServer().addParent("255712345678", "simba")

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun uploadPostsTheCurrentFixWithTheDeviceCredentialsAndNothingWithout() = runBlocking {
        // BASE_URL is set before AppComponent.get, so the component's clients use this server.
        AppConstants.BASE_URL = server.start(0).url()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val component = AppComponent.get(app)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -6.7924
            longitude = 39.2083
            accuracy = 12f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // The tracker reads the GPS provider's last known fix, so it must be in place before the
        // upload.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val issued = component.provisioningRepository.provision(
            "simba",
            KioskProvisionRequest("Sarah", "255712345678", "1234", DeviceInfo("15", "Robolectric"), "Rafiki"),
        ).getOrThrow()
        // Name and token are enough to count as provisioned here. The installation token and the
        // other fields are left empty.
        component.provisioningManager.save("u", issued.deviceName, issued.deviceToken, "", "Sarah", "", "")
        val tracker = LocationTracker(app, component.apiClient, component.deviceAuthManager)

        tracker.uploadCurrentLocation()
        // The server files the upload under the device name, with accuracy sent as accuracy_m.
        val posted = server.locations[issued.deviceName]!!
        assertEquals(-6.7924, posted["latitude"].asDouble, 0.0)
        assertEquals(39.2083, posted["longitude"].asDouble, 0.0)
        assertEquals(12f, posted["accuracy_m"].asFloat, 0f)

        var posts = 0
        // The endpoint handler is swapped for a counter, so any request after the clear would be
        // counted.
        server.route("POST", "/api/device/location") { _, _ -> posts++; CompanionServer.json(200, JsonObject()) }
        component.provisioningManager.preferences.edit().clear().commit()
        tracker.uploadCurrentLocation()
        // Without credentials the tracker sends no request at all, rather than one the server
        // refuses.
        assertEquals(0, posts)
    }
}

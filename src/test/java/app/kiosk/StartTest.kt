/*
 * Launches CompanionActivity under Robolectric against a local CompanionServer and checks where
 * the app starts: onboarding for a new device, the companion screen for a provisioned one. The
 * first test also plays the system's part in running CompanionForegroundService, feeding it the
 * start intents the app asked for. That lets the service's location upload reach the server. The
 * second test presses and releases Volume Up and follows CompanionViewModel's state.
 */
package app.kiosk

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.kiosk.stubs.CompanionServer
import com.rafiki.companion.service.CompanionForegroundService
import com.rafiki.companion.ui.CompanionActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = CompanionServer().addParent("255712345678", "simba")

    @Before
    fun setUp() {
        AppConstants.BASE_URL = server.start(0).url()
    }

    @After
    fun tearDown() {
        // Waits for the app's WebSocket to close after the activity has gone, so shutdown never
        // cuts a live socket.
        await { server.socket.openSockets() == 0 }
        server.shutdown()
    }

    private fun await(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun newDeviceStartsOnOnboardingAndUploadsItsLocationOnceOnboarded() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -6.7924
            longitude = 39.2083
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // Gives the app a last known GPS fix; its latitude is checked once the server has it.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        ActivityScenario.launch(CompanionActivity::class.java).use {
            awaitText("Sign in")
            // Robolectric records service starts without running them. The test therefore builds
            // the service from the first recorded intent and runs its start command as start id 1.
            val service = Robolectric.buildService(CompanionForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            fun fill(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)
            fill("Your name", "Sarah")
            fill("Parent phone number", "0712 345 678")
            fill("Password", "simba")
            compose.onNodeWithText("Sign in").performClick()
            fill("4-digit PIN", "1234")
            fill("Confirm PIN", "1234")
            compose.onNodeWithText("Save PIN & finish").performClick()
            awaitText("Hold Volume Up to talk")
            // The system runs the service's start command again for the start that onboarding asked for.
            service.withIntent(checkNotNull(shadowOf(app).nextStartedService)).startCommand(0, 2)
            // The server stores a location only from a device whose id and secret it issued, so
            // the upload can only land after onboarding.
            await { server.locations.isNotEmpty() }
            // single() also checks that exactly one device posted.
            assertEquals(-6.7924, server.locations.values.single()["latitude"].asDouble, 0.0)
        }
    }

    @Test
    fun provisionedDeviceStartsOnTheCompanionScreenWhereVolumeUpHoldsTalk() {
        val app = AppComponent.get(ApplicationProvider.getApplicationContext<Application>())
        // Provisions through the app's own ApiClient and saves the result, so the activity finds
        // the device provisioned and skips onboarding.
        val issued = runBlocking {
            app.apiClient.provisionKiosk(AppConstants.BASE_URL, "simba",
                KioskProvisionRequest("Sarah", "255712345678", "1234", DeviceInfo("15", "tablet"), "Rafiki"))
        }.getOrThrow()
        app.provisioningManager.save(issued.userId, issued.deviceName, issued.deviceToken, issued.installationToken, "Sarah", "30", "1.0")

        ActivityScenario.launch(CompanionActivity::class.java).use { scenario ->
            awaitText("Hold Volume Up to talk")
            lateinit var vm: CompanionViewModel
            scenario.onActivity { vm = ViewModelProvider(it)[CompanionViewModel::class.java] }
            await { vm.state.value == AssistantState.READY }
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)) }
            // The state is asserted right after dispatch, so the key press must change it
            // synchronously.
            assertEquals(AssistantState.LISTENING, vm.state.value)
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)) }
            assertEquals(AssistantState.PROCESSING, vm.state.value)
        }
    }
}

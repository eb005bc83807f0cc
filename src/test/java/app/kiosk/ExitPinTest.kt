/*
 * Tests the kiosk exit PIN: KioskPinManager setting and checking PINs against the local
 * CompanionServer, and the UnlockScreen that ends lock task mode. setUp starts the server and sets
 * BASE_URL before getting the AppComponent, so the component's clients talk to that server. A PIN
 * that fails the local check goes to the server. After unprovisioning, only a locally kept hash
 * can answer, and that includes one kept from an earlier server-verified check. The UI tests start
 * lock task, enter a PIN, and check whether the screen closes and lock task ends.
 */
package app.kiosk

import android.app.ActivityManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.kiosk.stubs.AndroidKeyStoreStandIn
import app.kiosk.stubs.CompanionServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class ExitPinTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The parent's number and code are registered, so provisioning requests succeed.
     */
    private val server = CompanionServer().addParent("255712345678", "simba")
    private lateinit var app: AppComponent
    private var closed = false

    /** Stands for an activity whose defaultViewModelProviderFactory is the app's factory. */
    private val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
        override val viewModelStore = ViewModelStore()
        // Written as a getter, because app is only assigned in setUp, after this object is built.
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = app.viewModelFactory
    }

    @Before
    fun setUp() {
        // Runs before AppComponent.get, so anything the component creates finds this keystore
        // setup already installed.
        AndroidKeyStoreStandIn.install()
        AppConstants.BASE_URL = server.start(0).url()
        app = AppComponent.get(compose.activity)
    }

    @After
    fun tearDown() = server.shutdown()

    /** Provisions this device with the stub server, the PIN of its provisioning request being [pin]. */
    private fun provision(pin: String) = runBlocking {
        val request = KioskProvisionRequest("Sarah", "255712345678", pin, DeviceInfo("15", "tablet"), "Rafiki")
        val answer = app.provisioningRepository.provision("simba", request).getOrThrow()
        // Only the device name and tokens are saved, not the PIN. A PIN check therefore goes to
        // the server unless setPin stored a hash first.
        app.provisioningManager.save("user", answer.deviceName, answer.deviceToken, answer.installationToken, "Sarah", "", "1.2.0")
    }

    /**
     * The PIN tests show the local hash survives this clear, so the hash is kept outside these
     * preferences.
     */
    private fun unprovision() = app.provisioningManager.preferences.edit().clear().commit()

    /**
     * Null when the result is a success.
     */
    private fun message(result: Result<*>) = result.exceptionOrNull()?.message

    @Test
    fun setPinHashesLocallyAndSendsToServer() = runBlocking {
        provision("1111")
        val pins = app.kioskPinManager
        assertTrue(pins.setPin("4321").isSuccess)
        // The server records the PIN the device sent, here 4321.
        assertEquals("4321", server.devices.values.single().pin)
        assertEquals("PIN must be exactly 4 digits", message(pins.setPin("43a1")))
        assertEquals("Enter your 4-digit PIN", message(pins.verifyPin("432")))
        val field = mutableStateOf("")
        // Non-digits are dropped and the rest is cut to four digits: 1a2-345 keeps 12345 and
        // stores 1234.
        DigitFilterCallback(field, 2).invoke("1a2-345")
        assertEquals("1234", field.value)
        // A local mismatch goes to the server, whose refusal text comes back.
        assertEquals("Incorrect PIN", message(pins.verifyPin("1111")))
        // Unprovisioned, only the local hash can answer.
        unprovision()
        assertTrue(pins.verifyPin("4321").isSuccess)
        // With no credentials, a PIN that misses the local hash cannot reach the server, so it
        // fails as not provisioned.
        assertEquals("Device not provisioned", message(pins.verifyPin("1234")))
        // hasPin also needs provisioning, even though a local hash exists.
        assertEquals("Device not provisioned", message(pins.hasPin()))
    }

    @Test
    fun serverVerifiesAndItsHashIsCached() = runBlocking {
        // No setPin here, so the first check can only pass through the server, which holds the
        // provisioning PIN.
        provision("2468")
        val pins = app.kioskPinManager
        assertTrue(pins.verifyPin("2468").isSuccess)
        unprovision()
        // It still passes with credentials gone, so the earlier server check left a local copy.
        assertTrue(pins.verifyPin("2468").isSuccess)
    }

    private val lockTaskMode
        get() = (compose.activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).lockTaskModeState

    private fun showUnlockScreen() {
        provision("2468")
        // Lock task starts before composing, so the tests can see whether unlocking ends it.
        compose.activity.startLockTask()
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                UnlockScreen(onClose = { closed = true })
            }
        }
    }

    private fun enter(pin: String) {
        // The field is found by its PIN label. The text is typed in and then submitted with the
        // Unlock button.
        compose.onNodeWithText("PIN").performTextInput(pin)
        compose.onNodeWithText("Unlock").performClick()
    }

    /**
     * Each poll idles Compose first, so coroutine results reach the screen. The wait fails after
     * five seconds.
     */
    private fun await(condition: () -> Boolean) = compose.waitUntil(5_000) { compose.waitForIdle(); condition() }

    @Test
    fun rightPinUnlocksAndStopsLockTask() {
        showUnlockScreen()
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskMode)
        enter("2468")
        await { closed }
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockTaskMode)
    }

    @Test
    fun wrongPinShowsErrorAndCloseKeepsLockTask() {
        showUnlockScreen()
        enter("1357")
        await { compose.onAllNodesWithText("Incorrect PIN").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(closed)
        // Closing runs onClose without unlocking, so lock task stays on.
        compose.onNodeWithText("Close").performClick()
        assertTrue(closed)
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskMode)
    }
}

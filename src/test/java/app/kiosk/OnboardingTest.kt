/*
 * Drives the onboarding screen under Robolectric against a local CompanionServer that knows one
 * parent, 255712345678, with password simba. The screen gets its view model through a store owner
 * whose default factory is the app's. The test can therefore fetch that same OnboardingViewModel
 * and call it directly. Each test fills the sign-in fields and then the PIN fields. It then checks
 * what the server and the app's provisioning preferences hold.
 */
package app.kiosk

import android.app.Application
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ApplicationProvider
import app.kiosk.stubs.CompanionServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class OnboardingTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * A sign-in with phone "0712 345 678", which normalises to this number, and password simba is
     * accepted.
     */
    private val server = CompanionServer().addParent("255712345678", "simba")
    private lateinit var app: AppComponent
    private var finished = false

    /** Stands for an activity whose defaultViewModelProviderFactory is the app's factory. */
    private val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
        override val viewModelStore = ViewModelStore()
        // A getter rather than a stored value, because app is only assigned in setUp, after this
        // object is built.
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = app.viewModelFactory
    }

    @Before
    fun setUp() {
        // Port 0 lets the server take any free port. BASE_URL is set before the screen is
        // composed, so the app's requests reach this server.
        AppConstants.BASE_URL = server.start(0).url()
        app = AppComponent.get(ApplicationProvider.getApplicationContext<Application>())
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                OnboardingScreen(onDone = { finished = true })
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun fill(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    private fun signIn(password: String) {
        fill("Your name", "Sarah")
        fill("Parent phone number", "0712 345 678")
        fill("Password", password)
        compose.onNodeWithText("Sign in").performClick()
    }

    private fun setPin(pin: String, confirmPin: String) {
        fill("4-digit PIN", pin)
        fill("Confirm PIN", confirmPin)
        compose.onNodeWithText("Save PIN & finish").performClick()
    }

    /** Waits, letting the main thread run, until the condition holds. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(5_000) { compose.waitForIdle(); condition() }

    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun signInAndPinProvisionTheDevice() {
        signIn("simba")
        setPin("1234", "1234")
        await { finished }

        val prefs = app.provisioningManager.preferences
        assertTrue(app.provisioningManager.isProvisioned())
        assertEquals(server.url(), prefs.getString("server_url", null))
        val device = server.devices[prefs.getString("device_id", null)]!!
        assertEquals(device.secret, prefs.getString("device_secret", null))
        assertEquals("Sarah", device.request["name"].asString)
        assertEquals("1234", device.pin)
    }

    @Test
    fun serverRefusalShowsItsMessageBackOnSignIn() {
        // The wrong password is still lowercase letters, so the local checks pass. The refusal
        // only comes once the PIN is saved and the server answers 401. The screen then goes back
        // to sign-in and shows the server's message.
        signIn("lion")
        setPin("1234", "1234")
        awaitText("Wrong phone number or password")
        compose.onNodeWithText("Sign in").assertExists()
        assertFalse(app.provisioningManager.isProvisioned())
        assertTrue(server.devices.isEmpty())
    }

    @Test
    fun signInFieldsAndPinAreChecked() {
        // An uppercase letter and a digit break the lowercase-only password rule, so the screen
        // shows that error.
        signIn("Simba1")
        awaitText("The password is lowercase letters a–z only")

        // This uses the same store as the screen's owner, so it returns the screen's own view
        // model with the name already typed.
        val viewModel = ViewModelProvider(owner)[OnboardingViewModel::class.java]
        // A number starting with 08 is rejected by normalisation (see phoneNumbersAreNormalised),
        // so login sets the phone error.
        viewModel.updatePhone("0812 345 678")
        viewModel.login()
        assertEquals("Enter your parent's phone number, e.g. 0712 345 678", viewModel.errorMessage.value)
        viewModel.updatePhone("712345678")
        viewModel.updatePassword("simba")
        // With a valid phone and password, login moves to PIN_SETUP at once, with no wait.
        viewModel.login()
        assertNull(viewModel.errorMessage.value)
        assertEquals(OnboardingStep.PIN_SETUP, viewModel.step.value)

        viewModel.savePin("12a4", "12a4")
        assertEquals("PIN must be exactly 4 digits", viewModel.errorMessage.value)
        // Mismatched PINs are refused before anything is provisioned, so the server holds no
        // device.
        setPin("1234", "4321")
        awaitText("The PINs do not match")
        assertEquals(OnboardingStep.PIN_SETUP, viewModel.step.value)
        assertTrue(server.devices.isEmpty())
    }

    @Test
    fun phoneNumbersAreNormalised() {
        // A leading 0, a bare nine digits, and +255 with spaces or dashes all give the same twelve
        // digits starting 255.
        for (raw in listOf("0712 345 678", "712345678", "+255 712-345-678")) {
            assertEquals(raw, "255712345678", PhoneNumbers.normalizePhone(raw))
        }
        assertEquals("255612345678", PhoneNumbers.normalizePhone("612345678"))
        // Rejected inputs: empty, non-digits, an 08 prefix, nine digits starting with 8, and
        // eleven digits.
        for (raw in listOf("", "phone", "0812345678", "812345678", "07123456789")) {
            assertNull(raw, PhoneNumbers.normalizePhone(raw))
        }
    }
}

/*
 * Drives the emergency contacts screen and its EmergencyCommunicator under Robolectric. Config
 * JSON goes through the app's ConfigManager. The screen is composed with a hand-built view-model
 * owner, so the screen and the test share one EmergencyCommunicator. Calls, SMS and USSD requests
 * are read back from Robolectric shadows and from UssdShadow's list. The tests cover the main
 * path, the error text for each refused action, contacts fetched for a provisioned device, the
 * empty state, and contacts surviving a new ConfigManager.
 */
package app.kiosk

import android.app.Application
import android.os.Handler
import android.telecom.TelecomManager
import android.telephony.SmsManager
import android.telephony.TelephonyManager
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ApplicationProvider
import app.kiosk.stubs.CompanionServer
import com.google.gson.Gson
import com.rafiki.companion.emergency.EmergencyContact
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTelecomManager
import org.robolectric.shadows.ShadowTelephonyManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp", shadows = [EmergencyTest.UssdShadow::class])
class EmergencyTest {
    /** Records USSD requests, which Robolectric's ShadowTelephonyManager does not. */
    @Implements(TelephonyManager::class)
    class UssdShadow : ShadowTelephonyManager() {
        /**
         * The platform call is replaced: the request string is only appended to sent, and the
         * callback is never invoked.
         */
        @Implementation
        protected fun sendUssdRequest(request: String, callback: TelephonyManager.UssdResponseCallback, handler: Handler?) {
            sent += request
        }

        companion object {
            /**
             * It lives in the companion, so it outlives each shadow instance and keeps growing
             * until showScreen clears it.
             */
            val sent = mutableListOf<String>()
        }
    }

    @get:Rule
    val compose = createComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val app = AppComponent.get(context)
    private var closed = false
    /**
     * Written as a getter, so each read fetches the shadow of the TelecomManager service at that
     * moment.
     */
    private val telecom: ShadowTelecomManager get() = shadowOf(context.getSystemService(TelecomManager::class.java))

    /** The server's config as the app receives it (JSON read by Gson). */
    private val serverConfig = Gson().fromJson(
        """{"companion_name": "Rafiki", "max_audio_duration_seconds": 30, "emergency_contacts": [
            {"name": "Mama", "phone": "+255712345678", "allow_call": true, "allow_sms": true, "ussd_code": "*150*00#"},
            {"name": "Baba", "phone": "+255787654321", "allow_sms": false}]}""",
        Map::class.java,
    )

    private fun showScreen(): EmergencyCommunicator {
        // sent is static, so it is cleared first or it would still hold requests from an earlier
        // test.
        UssdShadow.sent.clear()
        // The owner's default factory is the app's, so the screen's view-model lookup and the
        // provider call below both create or reuse the same EmergencyCommunicator in this store.
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory: ViewModelProvider.Factory = app.viewModelFactory
        }
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                EmergencyScreen(onClose = { closed = true })
            }
        }
        // Same store and same class, so this returns the instance the screen uses, not a second
        // one.
        return ViewModelProvider(owner)[EmergencyCommunicator::class.java]
    }

    /**
     * onNodeWithText fails when no node or more than one node matches, so every label clicked here
     * must be unique on screen.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun status(text: String) = compose.onNodeWithText(text).assertExists()

    @Test
    fun contactsFromConfigCallTextAndRunUssd() {
        // The parsed map reaches ConfigManager before composing, so the screen starts with both
        // contacts.
        app.configManager.updateConfig(serverConfig)
        showScreen()

        click("Call Mama")
        // The call goes through TelecomManager as a tel: URI of the first contact's number.
        assertEquals("tel:+255712345678", telecom.lastOutgoingCall.address.toString())
        status("Calling Mama…")

        // The message field is found by its preset text, and its content is replaced rather than
        // appended to.
        compose.onNodeWithText("I need help").performTextReplacement("Come quickly")
        click("Send Message")
        // The text comes back from the SmsManager shadow's last sent message.
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("+255712345678", sms.destinationAddress)
        assertEquals("Come quickly", sms.text)
        status("Message sent to Mama")

        click("USSD *150*00#")
        // Exactly one request is recorded, because showScreen emptied the list.
        assertEquals(listOf("*150*00#"), UssdShadow.sent)
        status("Running USSD for Mama…")

        click("Call Baba")
        assertEquals("tel:+255787654321", telecom.lastOutgoingCall.address.toString())
        // Baba allows no SMS and has no USSD code: only Mama's card holds a field and a USSD button.
        assertEquals(1, compose.onAllNodesWithText("Send Message").fetchSemanticsNodes().size)
        // The substring match counts every node whose text contains USSD, and only the first
        // contact's button does.
        assertEquals(1, compose.onAllNodesWithText("USSD", substring = true).fetchSemanticsNodes().size)

        // The close control is found by its one-character label, and clicking it must run onClose.
        click("\u2716")
        assertTrue(closed)
    }

    @Test
    fun blankMessageMissingUssdCodeAndDeniedCallGiveErrors() {
        app.configManager.updateConfig(serverConfig)
        val viewModel = showScreen()

        // Text of only spaces counts as empty.
        compose.onNodeWithText("I need help").performTextReplacement("   ")
        click("Send Message")
        status("Could not send message: Message cannot be empty")

        // These calls skip the UI. The second contact has no USSD code and does not allow SMS, so
        // each error lands in the status text.
        viewModel.dialUssd(viewModel.contacts.value[1])
        status("Could not run USSD: No USSD code configured")

        viewModel.sendMessage(viewModel.contacts.value[1], "Help")
        status("Could not send message: Messaging is not allowed for this contact")

        // With call permission denied the call fails. Only the prefix of the message is matched,
        // so the text of the cause can vary.
        telecom.setCallPhonePermission(false)
        click("Call Mama")
        compose.onNodeWithText("Could not place call:", substring = true).assertExists()
        // None of these failures reached the USSD path.
        assertTrue(UssdShadow.sent.isEmpty())
    }

    @Test
    fun openingThePanelOnAProvisionedDeviceShowsTheContactsOfItsConfigOnTheServer() {
        // The parent's number and code are registered, so provisionKiosk below can succeed.
        // BASE_URL is pointed at the server before any request goes out.
        val server = CompanionServer().addParent("255712345678", "simba").start(0)
        AppConstants.BASE_URL = server.url()
        val issued = runBlocking {
            app.apiClient.provisionKiosk(server.url(), "simba",
                KioskProvisionRequest("Sarah", "255712345678", "1234", DeviceInfo("15", "tablet"), "Rafiki"))
        }.getOrThrow()
        // Saving the issued name and tokens marks the device as provisioned, which the screen
        // needs to fetch its config.
        app.provisioningManager.save(issued.userId, issued.deviceName, issued.deviceToken, issued.installationToken, "Sarah", "30", "1.0")
        val contacts = Gson().toJsonTree(listOf(mapOf("name" to "Bibi", "phone" to "+255700000002")))
        // Contacts are added on the server only after provisioning and are never given to
        // ConfigManager. The screen can only show them by fetching the device's config.
        server.devices[issued.deviceName]!!.config.add("emergency_contacts", contacts)
        showScreen()
        // That fetch is asynchronous, so the test polls for up to five seconds for the contact's
        // card.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Call Bibi").fetchSemanticsNodes().isNotEmpty() }
        server.shutdown()
    }

    @Test
    fun noContactsShowsEmptyState() {
        // No config is supplied here, so the contact list is empty.
        showScreen()
        compose.onNodeWithText("No Contacts").assertExists()
    }

    @Test
    fun contactsSurviveANewConfigManager() {
        app.configManager.updateConfig(serverConfig)
        // A fresh ConfigManager on a fresh ProvisioningManager must read what updateConfig stored.
        // The second contact's missing allow_call comes back as true and its missing ussd_code as
        // null.
        val restarted = ConfigManager(ProvisioningManager(context), app.apiClient.jsonDecoder)
        assertEquals(
            listOf(
                EmergencyContact("Mama", "+255712345678", true, true, "*150*00#"),
                EmergencyContact("Baba", "+255787654321", true, false, null),
            ),
            restarted.emergencyContacts,
        )
    }
}

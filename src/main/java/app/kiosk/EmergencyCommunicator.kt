/*
 * Backs the emergency screen. The view model exposes the config's contact list and one status
 * text. Calls and USSD go through EmergencyController, and SMS goes through ActionLambda.
 * StatusHolder and the controller both write into the one private MutableStateFlow that the screen
 * reads as statusMessage, so the latest write wins. UssdCallback only logs the network's reply.
 */
package app.kiosk

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rafiki.companion.emergency.EmergencyContact
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** A LiveData-like holder of the last outcome text; post() may be called from any thread. */
class StatusHolder(private val text: MutableStateFlow<String?>) {
    /**
     * Setting a StateFlow value is thread-safe but conflated: a collector can miss a text that is
     * replaced quickly, and an equal consecutive text is not emitted again.
     */
    fun post(value: String) {
        text.value = value
    }
}

/** Runs the call and USSD actions (EmergencyCallAction.kt) and writes their outcome text. */
class EmergencyController(
    val communicator: EmergencyCommunicator,
    val statusMessage: MutableStateFlow<String?>,
)

/** Logs the answer to a USSD request; the request's own outcome is reported when it is sent. */
class UssdCallback : TelephonyManager.UssdResponseCallback() {
    /**
     * Only logs; nothing here updates the status text.
     */
    override fun onReceiveUssdResponse(telephonyManager: TelephonyManager, request: String, response: CharSequence) {
        Log.i("EmergencyCommunicator", "USSD $request answered: $response")
    }

    override fun onReceiveUssdResponseFailed(telephonyManager: TelephonyManager, request: String, failureCode: Int) {
        Log.w("EmergencyCommunicator", "USSD $request failed: $failureCode")
    }
}

/**
 * The emergency screen's view model: the parent-approved contacts from the server's config and
 * their call, SMS and USSD actions. Each action's outcome is the status text the screen shows
 * (statusMessage); on creation a provisioned device syncs with the server (DeviceSyncLambda).
 */
class EmergencyCommunicator(
    val context: Context,
    val client: ApiClient,
    val config: ConfigManager,
) : ViewModel() {
    /**
     * Generics are erased, so this cast succeeds on any StateFlow. A list holding other element
     * types would fail only when an element is read as EmergencyContact.
     */
    @Suppress("UNCHECKED_CAST")
    val contacts: StateFlow<List<EmergencyContact>> =
        config.emergencyContactsFlow as StateFlow<List<EmergencyContact>>
    /**
     * Private and mutable, so only this class, its StatusHolder and its controller can change the
     * text. It starts null, meaning no outcome yet.
     */
    private val statusText = MutableStateFlow<String?>(null)
    val statusMessage: StateFlow<String?> = statusText
    val status = StatusHolder(statusText)
    private val controller = EmergencyController(this, statusText)

    /**
     * Reads the same preference keys as DeviceAuthManager, but only checks them for null instead
     * of asking isProvisioned. The sync runs only when both are present, and viewModelScope
     * cancels it when the view model is cleared.
     */
    init {
        val prefs = config.provisioningManager.preferences
        val deviceId = prefs.getString("device_id", null)
        val secret = prefs.getString("device_secret", null)
        if (deviceId != null && secret != null) {
            // deviceId to secret builds a Pair, the same shape that
            // DeviceAuthManager.getCredentials returns.
            viewModelScope.launch(block = DeviceSyncLambda(this, deviceId to secret))
        }
    }

    fun callContact(contact: EmergencyContact) = controller.callEmergencyContact(contact)

    /** Sends the SMS through ActionLambda's case 1, the one SMS path. */
    fun sendMessage(contact: EmergencyContact, text: String) = ActionLambda(1, this, contact)(text)

    fun dialUssd(contact: EmergencyContact) = controller.dialEmergencyUssd(contact)
}

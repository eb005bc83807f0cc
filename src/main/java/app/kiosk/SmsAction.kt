package app.kiosk

import android.telephony.SmsManager
import android.util.Log
import com.rafiki.companion.emergency.EmergencyContact

/**
 * The SMS action of an emergency contact's card, as ActionLambda's case 1 does it; when ActionLambda
 * compiles, EmergencyCommunicator.sendMessage builds ActionLambda(1, communicator, contact) instead
 * and this class goes.
 */
class SmsAction(
    private val communicator: EmergencyCommunicator,
    private val contact: EmergencyContact,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val text = o as String
        val res: Result<Unit> = when {
            !contact.allowSms -> Result.failure(IllegalStateException("Messaging is not allowed for this contact"))
            text.isBlank() -> Result.failure(IllegalArgumentException("Message cannot be empty"))
            else -> try {
                @Suppress("DEPRECATION")
                SmsManager.getDefault().sendTextMessage(contact.phone, null, text, null, null)
                Result.success(Unit)
            } catch (e: Exception) {
                Log.e("EmergencyCommunicator", "SMS failed", e)
                Result.failure(e)
            }
        }
        res.onSuccess { communicator.status.post("Message sent to ${contact.name}") }
        res.onFailure { communicator.status.post("Could not send message: ${it.message}") }
    }
}

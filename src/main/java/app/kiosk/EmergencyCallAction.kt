/*
 * Two extension actions on EmergencyController reach out to a contact: one places a phone call
 * through TelecomManager, the other sends a USSD request through TelephonyManager. Each checks the
 * contact's precondition first, wraps the platform call in a Result, logs any exception under the
 * shared tag and turns the outcome into a status string on statusMessage, so neither throws to its
 * caller.
 */
package app.kiosk

import android.content.Context
import android.net.Uri
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.util.Log
import com.rafiki.companion.emergency.EmergencyContact

private const val TAG = "EmergencyCommunicator"

/**
 * When allowCall is false no system service is touched, and the status reads "Could not place
 * call: Calling is not allowed for this contact".
 */
internal fun EmergencyController.callEmergencyContact(contact: EmergencyContact) {
    val result =
        if (!contact.allowCall) {
            Result.failure<Unit>(IllegalStateException("Calling is not allowed for this contact"))
        } else {
            try {
                val telecomManager =
                    communicator.context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                // placeCall needs the CALL_PHONE permission, and without it the SecurityException
                // branch below records the failure.
                telecomManager.placeCall(Uri.parse("tel:" + contact.phone), null)
                Result.success(Unit)
            } catch (e: SecurityException) {
                Log.e(TAG, "Call permission denied", e)
                Result.failure<Unit>(e)
            } catch (e: Exception) {
                Log.e(TAG, "Call failed", e)
                Result.failure<Unit>(e)
            }
        }
    result.onSuccess { statusMessage.value = "Calling ${contact.name}…" }
    result.onFailure { statusMessage.value = "Could not place call: ${it.message}" }
}

internal fun EmergencyController.dialEmergencyUssd(contact: EmergencyContact) {
    // A null code and a whitespace-only code both reduce to "", so "  " fails with "No USSD code
    // configured".
    val code = contact.ussdCode.orEmpty().trim()
    val result =
        if (code.isEmpty()) {
            Result.failure<Unit>(IllegalStateException("No USSD code configured"))
        } else {
            try {
                val telephonyManager =
                    communicator.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Success only means the request was handed off, because the network reply arrives
                // later through the callback. That is why the status says "Running".
                telephonyManager.sendUssdRequest(code, UssdCallback(), null)
                Result.success(Unit)
            } catch (e: SecurityException) {
                Log.e(TAG, "USSD permission denied", e)
                Result.failure<Unit>(e)
            } catch (e: Exception) {
                Log.e(TAG, "USSD failed", e)
                Result.failure<Unit>(e)
            }
        }
    result.onSuccess { statusMessage.value = "Running USSD for ${contact.name}…" }
    result.onFailure { statusMessage.value = "Could not run USSD: ${it.message}" }
}

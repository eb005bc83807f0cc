/*
 * Acts as one function whose behaviour is picked by caseIndex, with primary, secondary and the
 * argument o cast to different types in each case. Case 0 saves a bitmap as a cache JPEG and may
 * hand it to a view model for analysis. Case 1 sends an SMS to an emergency contact and posts the
 * outcome as status text. Case 2 draws twinkling stars into a DrawScope, and any other index turns
 * typed text into a PIN of at most four digits. The values a caller passes must match the casts of
 * the case it picks.
 */
package app.kiosk

import android.graphics.Bitmap
import android.telephony.SmsManager
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.lifecycle.viewModelScope
import com.rafiki.companion.emergency.EmergencyContact
import java.io.File
import kotlin.math.sin
import kotlinx.coroutines.launch

class ActionLambda constructor(
    private val caseIndex: Int,
    private val primary: Any?,
    private val secondary: Any?
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (caseIndex) {
            0 -> {
                val bitmap = o as Bitmap?
                val context = primary as android.content.Context
                // A null bitmap ends case 0 at once, with no file written and nothing launched.
                if (bitmap != null) {
                    // The JPEG (quality 90) is written before the state check, and removed again
                    // when no analysis starts.
                    val file = File(context.cacheDir, "vision_${System.currentTimeMillis()}.jpg")
                    // The name holds the current milliseconds, so two captures in the same
                    // millisecond share a path and the second overwrites the first.
                    file.outputStream().use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    }
                    val chatVm = secondary as CompanionViewModel
                    // Analysis starts only when the assistant is READY and the device has
                    // credentials. Otherwise the image is not used and is deleted.
                    if (chatVm.state.value == AssistantState.READY) {
                        val credentials = chatVm.deviceAuthManager.getCredentials()
                        if (credentials != null) {
                            chatVm.viewModelScope.launch {
                                analyzeImage(chatVm, credentials, file)
                            }
                            // Returning skips the delete below, so the file handed to analyzeImage
                            // stays on disk; falling through would remove it.
                            return
                        }
                    }
                    file.delete()
                }
            }
            1 -> {
                val text = o as String
                val contact = secondary as EmergencyContact
                val communicator = primary as EmergencyCommunicator
                // Checks run in order, so a blank text to a contact without allowSms reports the
                // messaging error; SmsManager is reached only when both checks pass.
                val res: Result<Unit> = when {
                    !contact.allowSms -> Result.failure(IllegalStateException("Messaging is not allowed for this contact"))
                    text.isBlank() -> Result.failure(IllegalArgumentException("Message cannot be empty"))
                    else -> try {
                        // Both intents are null, so success means only that sendTextMessage
                        // returned without throwing, not that the message went out.
                        @Suppress("DEPRECATION")
                        SmsManager.getDefault().sendTextMessage(contact.phone, null, text, null, null)
                        Result.success(Unit)
                    } catch (e: SecurityException) {
                        Log.e("EmergencyCommunicator", "SMS permission denied", e)
                        Result.failure(e)
                    } catch (e: Exception) {
                        Log.e("EmergencyCommunicator", "SMS failed", e)
                        Result.failure(e)
                    }
                }
                when {
                    // A blank text, for example, posts "Could not send message: Message cannot be
                    // empty".
                    res.isSuccess -> communicator.status.post("Message sent to ${contact.name}")
                    else -> res.exceptionOrNull()
                        ?.let { communicator.status.post("Could not send message: ${it.message}") }
                }
            }
            2 -> {
                val comp = o as DrawScope
                val stars = primary as List<StarParticle>
                val t = secondary as State<Float>
                val w = comp.size.width
                val h = comp.size.height
                stars.forEach { star ->
                    val phase = t.value * star.speed
                    // Twinkle runs from 0 to 1: with star.x 0.25 and phase 0 the angle is 90°, sin
                    // is 1, so twinkle is 1.
                    val twinkle =
                        (sin(Math.toRadians((star.x * 360f + phase).toDouble())).toFloat() + 1f) / 2f
                    // Alpha runs from 0.02 up to 0.02 + 0.08 × intensity, so twinkle 1 with
                    // intensity 1 gives 0.10.
                    val alpha = twinkle * 0.08f * star.intensity + 0.02f
                    val center = Offset(star.x * w, star.y * h)
                    val radius = star.radius * 4f
                    comp.drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color.White.copy(alpha = alpha),
                                Color.White.copy(alpha = alpha * 0.3f),
                                Color.Transparent
                            ),
                            center = center, radius = radius
                        ),
                        radius = radius, center = center
                    )
                    // The solid core uses 1.5 times the halo alpha, so 0.15 when alpha is 0.10.
                    comp.drawCircle(
                        color = Color.White.copy(alpha = alpha * 1.5f),
                        radius = star.radius,
                        center = center
                    )
                }
            }
            else -> {
                val t = o as String
                val onPinChange = secondary as MutableState<String>
                // Non-digits are dropped before trimming, so "12a345" becomes "12345" and then
                // "1234".
                val digits = t.filter { it.isDigit() }
                val maxLen = 4
                val pin = digits.take(maxLen)
                // Both the UI state and session.pin get the same trimmed value.
                onPinChange.value = pin
                val session = primary as UnlockViewModel
                session.pin = pin
            }
        }
    }
}

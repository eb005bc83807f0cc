/*
 * Holds the onboarding screens' state and moves step forward: login checks the sign-in fields and
 * opens PIN_SETUP, and savePin checks the PIN and launches provisioning. Screens observe step,
 * isLoading, errorMessage and done. login must pass before savePin, because provisioning sends the
 * authToken that login sets.
 */
package app.kiosk

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

enum class OnboardingStep { CHILD_LOGIN, PIN_SETUP, COMPLETING }

fun interface OnboardingCallback {
    fun onComplete(error: Throwable?)
}

/**
 * Parent setup: sign in (name, parent phone, password), then the PIN twice; saving the PIN
 * provisions the device with the server (provisionDevice(name, phone) in ProvisionDevice.kt) and ends
 * onboarding.
 */
class OnboardingViewModel(
    val repository: ProvisioningRepository,
    val credentialStore: ProvisioningManager,
) : ViewModel() {
    val step = MutableStateFlow(OnboardingStep.CHILD_LOGIN)
    val isLoading = MutableStateFlow(false)
    val errorMessage = MutableStateFlow<String?>(null)
    /**
     * Becomes true only through onboardingCallback, once provisioning has saved the credentials.
     */
    val done = MutableStateFlow(false)

    var name = ""
        private set
    var phone = ""
        private set
    var password = ""
        private set
    var pin = ""
        private set
    var authToken = ""
        private set
    var attentionDuration = ""
    val onboardingCallback = OnboardingCallback { done.value = true }

    fun updateName(value: String) { name = value }
    fun updatePhone(value: String) { phone = value }
    fun updatePassword(value: String) { password = value }

    /** Checks the sign-in fields; the server checks the password when the device is provisioned. */
    fun login() {
        // The first failing check wins: with a blank name and a bad phone, only "Enter your name"
        // shows. Passing all checks sets null, which clears an earlier error.
        errorMessage.value = when {
            name.isBlank() -> "Enter your name"
            PhoneNumbers.normalizePhone(phone) == null -> "Enter your parent's phone number, e.g. 0712 345 678"
            !PhoneNumbers.lowercaseWordPattern.matches(password) -> "The password is lowercase letters a–z only"
            else -> null
        }
        if (errorMessage.value != null) return
        authToken = password
        step.value = OnboardingStep.PIN_SETUP
    }

    fun savePin(pin: String, confirmPin: String) {
        errorMessage.value = when {
            // "12a4" fails here even though its length is 4; "1234" confirmed with "1243" passes
            // this check and fails the next one.
            pin.length != 4 || !pin.all { it.isDigit() } -> "PIN must be exactly 4 digits"
            pin != confirmPin -> "The PINs do not match"
            else -> null
        }
        if (errorMessage.value != null) return
        // Stored before the launch, because provisionDevice reads pin from this view model, not
        // from its arguments.
        this.pin = pin
        viewModelScope.launch { provisionDevice(name.trim(), PhoneNumbers.normalizePhone(phone)) }
    }
}

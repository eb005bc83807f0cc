package app.kiosk

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The unlock view model: holds the PIN being entered and the state of
 * its check (unlockPin in UnlockPinCoroutine.kt) against the exit PIN of [verifier].
 */
class UnlockViewModel internal constructor(internal val verifier: KioskPinManager) : ViewModel() {
    internal val _isBusy = MutableStateFlow(false)
    internal val _isUnlocked = MutableStateFlow(false)
    internal val _errorMessage = MutableStateFlow<String?>(null)
    val isBusy: StateFlow<Boolean> = _isBusy
    val isUnlocked: StateFlow<Boolean> = _isUnlocked
    val errorMessage: StateFlow<String?> = _errorMessage

    /** The PIN typed so far; pin is its other name. */
    @JvmField
    var input = ""
    var pin by this::input

    /** Whether the unlock panel is shown. */
    @JvmField
    val visible = MutableStateFlow(false)

    /** Takes back a granted unlock once the screen has acted on it or closes. */
    fun consumeUnlockRequest() {
        _isUnlocked.value = false
    }
}

package app.kiosk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Verifies the entered PIN and publishes the busy, unlocked and error state.
 */
internal fun UnlockViewModel.unlockPin() {
    // Busy is cleared before the result is applied. A failure without a message falls back to
    // "Incorrect PIN".
    viewModelScope.launch {
        _isBusy.value = true
        _errorMessage.value = null
        val result = verifier.verifyPin(pin)
        _isBusy.value = false
        result
            .onSuccess { _isUnlocked.value = true }
            .onFailure { _errorMessage.value = it.message ?: "Incorrect PIN" }
    }
}

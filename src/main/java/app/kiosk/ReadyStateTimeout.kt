package app.kiosk

import kotlinx.coroutines.delay

/**
 * Clears the error after 5 s only if the state is then READY; otherwise the error stays.
 */
suspend fun clearErrorIfStillReady(owner: CompanionViewModel) {
    delay(5000)
    if (owner.state.value == AssistantState.READY) {
        owner.errorMessage.value = null
    }
}

/*
 * Clears a finished reply's subtitle after a pause, unless the assistant has moved on.
 */
package app.kiosk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Launched at RESPONSE_END: after 5 s still in READY, the subtitle and its speaker label are
 * cleared. The view model keeps its job as responseEndJob, which a new text request cancels.
 */
class ResponseEndTask(private val viewModel: CompanionViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(5000)
        // State is read only after the wait, so if a new turn has left READY, its subtitle stays.
        if (viewModel.state.value == AssistantState.READY) {
            viewModel.lastUtterance.value = ""
            viewModel.speakerName.value = ""
        }
    }
}

/*
 * Wraps clearErrorIfStillReady as a suspend lambda, so CompanionViewModel can launch it bound to
 * itself.
 */
package app.kiosk

import kotlinx.coroutines.CoroutineScope

/** Launched after a recoverable ERROR: clears the error text 5 s later if the state is READY then. */
class ErrorRecoveryTask(private val viewModel: CompanionViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = clearErrorIfStillReady(viewModel)
}

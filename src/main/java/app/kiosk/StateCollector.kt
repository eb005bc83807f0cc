package app.kiosk

/**
 * Declared Nothing because collecting this event stream never completes normally; only
 * cancellation ends it.
 */
suspend fun collectServerMessages(owner: CompanionViewModel): Nothing {
    owner.connection.events.collect(CompanionEventHandler(owner, 3))
}

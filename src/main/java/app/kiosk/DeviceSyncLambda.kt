package app.kiosk

import kotlinx.coroutines.CoroutineScope

internal class DeviceSyncLambda(
    private val communicator: EmergencyCommunicator,
    private val credentials: Pair<String, String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // credentials.first is sent as the device ID and credentials.second as the secret.
        val syncResult = communicator.client.syncDevice(
            baseUrl = AppConstants.BASE_URL,
            deviceId = credentials.first,
            deviceSecret = credentials.second,
        )
        // A failed sync ends the block without throwing.
        if (syncResult.isFailure) return

        // A successful sync applies the device's config, as AUTH_SUCCESS and CONFIG_UPDATE do.
        communicator.config.updateConfig(communicator.client.jsonDecoder.fromJson(syncResult.getOrThrow(), Map::class.java))
    }
}

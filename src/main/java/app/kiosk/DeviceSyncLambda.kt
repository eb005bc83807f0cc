package app.kiosk

import kotlinx.coroutines.CoroutineScope

internal class DeviceSyncLambda(
    private val source: EmergencyCommunicator,
    private val credentials: Pair<String, String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val apiKey = AppConstants.apiKey
        // credentials.first is sent as the device ID and credentials.second as the token.
        val device = source.client.postJson(
            apiKey = apiKey,
            deviceId = credentials.first,
            token = credentials.second,
        )
        // A failed sync ends the block without throwing.
        if (device.isFailure) return

        // A successful sync applies the device's config, as AUTH_SUCCESS and CONFIG_UPDATE do.
        source.config.updateConfig(source.client.jsonDecoder.fromJson(device.getOrThrow(), Map::class.java))
    }
}

/*
 * Describes the provisioning exchange. KioskProvisionRequest carries the user, PIN, assistant name
 * and DeviceInfo, and ProvisioningRepository sends it with an auth token through ApiClient. Every
 * response field defaults to an empty string, so a response built without a field holds blank text
 * instead of null.
 */
package app.kiosk

data class DeviceInfo(
    val osVersion: String,
    val deviceModel: String,
)

data class KioskProvisionRequest(
    val name: String,
    val email: String,
    val pin: String,
    val deviceInfo: DeviceInfo,
    val assistantName: String,
)

data class KioskProvisionResponse(
    val userId: String = "",
    val deviceName: String = "",
    val deviceToken: String = "",
    val installationToken: String = "",
)

object KioskDefaults {
    /** Stored as the user id when the server leaves it blank. */
    const val USER_ID = "default"
}

/** Provisions this device with the companion server at the address AppConstants.BASE_URL. */
class ProvisioningRepository(private val apiClient: ApiClient) {
    /**
     * Returns ApiClient's Result unchanged, so the caller unwraps success or failure.
     */
    suspend fun provision(authToken: String, request: KioskProvisionRequest): Result<KioskProvisionResponse> =
        apiClient.provisionKiosk(AppConstants.BASE_URL, authToken, request)
}

package app.kiosk

/** The device's credentials as the server knows them, read from the provisioning store. */
class DeviceAuthManager(private val provisioningManager: ProvisioningManager) {
    /** (device id, device secret), or null while the device is not provisioned. */
    fun getCredentials(): Pair<String, String>? {
        val prefs = provisioningManager.prefs()
        val id = prefs.getString("device_id", null)
        val secret = prefs.getString("device_secret", null)
        return if (id.isNullOrBlank() || secret.isNullOrBlank()) null else id to secret
    }

    fun latestRequest(): Pair<String, String>? = getCredentials()
}

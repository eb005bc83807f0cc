/*
 * Reads the device id and secret from ProvisioningManager's preferences, but only after
 * isProvisioned says yes.
 */
package app.kiosk

/** The device's credentials for the server's device endpoints, from the one credential store. */
class DeviceAuthManager(private val provisioningManager: ProvisioningManager) {
    /** (device id, device secret), or null while the device is not provisioned. */
    fun getCredentials(): Pair<String, String>? {
        if (!provisioningManager.isProvisioned()) return null
        val prefs = provisioningManager.preferences
        // If the device is provisioned but either key is missing, the !! throws
        // NullPointerException.
        return Pair(prefs.getString("device_id", null)!!, prefs.getString("device_secret", null)!!)
    }
}

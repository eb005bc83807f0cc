/*
 * Keeps the credentials that provisioning returns in private app preferences. save writes them
 * together, and isProvisioned tells whether a usable set exists.
 */
package app.kiosk

import android.content.Context
import android.content.SharedPreferences

/**
 * The device's credential store: what provisioning gave this device (device_id, device_secret,
 * server_url and the rest) in the "rafiki_device" preferences.
 */
class ProvisioningManager(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("rafiki_device", Context.MODE_PRIVATE)

    /**
     * Returns the same instance as preferences, for callers that read other keys.
     */
    fun prefs(): SharedPreferences = preferences

    /**
     * Needs both device_id and device_secret to be non-blank; a saved empty secret counts as not
     * provisioned.
     */
    fun isProvisioned(): Boolean =
        !preferences.getString("device_id", null).isNullOrBlank() &&
            !preferences.getString("device_secret", null).isNullOrBlank()

    /** Stores the credentials with the server address they were issued by. */
    fun save(
        userId: String,
        deviceId: String,
        deviceSecret: String,
        installationToken: String,
        childName: String,
        attentionDuration: String,
        appVersion: String,
    ) {
        // One editor writes all eight keys together; apply updates memory at once and writes the
        // file in the background.
        preferences.edit()
            .putString("user_id", userId)
            .putString("device_id", deviceId)
            .putString("device_secret", deviceSecret)
            .putString("installation_token", installationToken)
            .putString("child_name", childName)
            .putString("attention_duration", attentionDuration)
            .putString("app_version", appVersion)
            .putString("server_url", AppConstants.BASE_URL)
            .apply()
    }
}

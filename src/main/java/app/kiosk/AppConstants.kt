/*
 * Holds the server addresses as mutable global settings that the app assigns while running.
 */
package app.kiosk

object AppConstants {
    /** The companion server's base URL, e.g. http://127.0.0.1:8080; a setting, empty until set. */
    @JvmField
    var BASE_URL: String = ""

    /** The server address when the provisioning prefs hold none; a setting, empty until set. */
    @JvmField
    var DEFAULT_SERVER_URL: String = ""
}

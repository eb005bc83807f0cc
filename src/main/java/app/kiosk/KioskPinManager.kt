package app.kiosk

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import at.favre.lib.bytes.Bytes
import at.favre.lib.crypto.bcrypt.BCrypt
import at.favre.lib.crypto.bcrypt.LongPasswordStrategies
import java.security.SecureRandom

/**
 * Stores and verifies the 4-digit PIN required to exit kiosk mode.
 *
 * Storage:
 *   - Local: salted hash in SharedPreferences.
 *   - Server: the PIN is also sent to the server. Verification tries the
 *     local hash first and asks the server only when that doesn't match.
 */
internal class KioskPinManager(
    private val context: Context,
    private val provisioningManager: ProvisioningManager,
    private val deviceApiClient: ApiClient,
) {

    /**
     * Lazy, so the prefs file is opened on first access, not when the manager is built.
     */
    private val prefs: SharedPreferences by lazy {
        SecurePrefs.openSharedPreferences(
            context,
            fileName = "rafiki_kiosk_pin",
        )
    }

    suspend fun setPin(pin: String): Result<Unit> {
        // An invalid PIN is rejected before anything is stored, so neither the local prefs nor the
        // server are touched.
        val localResult: Result<Unit> = if (!pin.isValid()) {
            Result.failure(IllegalArgumentException("PIN must be exactly 4 digits"))
        } else {
            // Local-only hash. We never persist the raw PIN on-device.
            val random = SecureRandom()
            val hasher = BCrypt.with(BCrypt.Version.VERSION_2A, random, LongPasswordStrategies.strict(BCrypt.Version.VERSION_2A))
            val pinChars = pin.toCharArray()
            // Declared outside try so finally can wipe it; it stays null if the conversion throws.
            var pinBytes: ByteArray? = null
            val hashed = try {
                pinBytes = Bytes.from(pinChars).array()
                // Fresh 16-byte random salt for every hash.
                val salt = ByteArray(BCrypt.SALT_LENGTH)
                random.nextBytes(salt)
                hasher.hash(10, Bytes.wrap(salt).array(), pinBytes)
            } finally {
                // Wipe the PIN bytes from memory.
                Bytes.wrapNullSafe(pinBytes).mutable().secureWipe()
            }
            val encoded = String(hashed, Charsets.UTF_8)
            prefs.edit()
                .putBoolean("pin_set", true)
                .putString("pin_hash", encoded)
                .apply()
            Result.success(Unit)
        }
        // The server sync runs only after a successful local save, so a validation failure never
        // makes a network call.
        if (!localResult.isSuccess) return localResult

        // Server sync.
        val deviceId = provisioningManager.prefs().getString("device_id", null)
        val token = provisioningManager.prefs().getString("device_secret", null)
        // An unprovisioned device keeps the local save and reports success without any server
        // sync.
        if (deviceId == null || token == null) return localResult
        val remote = deviceApiClient.setExitPin(
            baseUrl = AppConstants.BASE_URL,
            deviceId = deviceId,
            deviceSecret = token,
            pin = pin,
        )
        // The PIN is already saved locally; a failed server sync is logged
        // and returned to the caller.
        remote.onFailure {
            Log.w("KioskPinManager", "PIN saved locally; server sync failed: ${it.message}")
        }
        // A failure here means only the sync failed; the local hash is already written.
        return remote
    }

    /**
     * @return true when the server reports a PIN, or when the local cache
     *         holds one (in which case nothing is seeded). Fails when the
     *         device isn't provisioned or the server call fails.
     */
    @JvmName("hasPin")
    suspend fun hasPin(): Result<Boolean> {
        // Ask the server first, so a PIN set there shows up even when the
        // local prefs file is empty.
        val deviceId = provisioningManager.prefs().getString("device_id", null)
        val token = provisioningManager.prefs().getString("device_secret", null)
        // Unlike setPin, this fails outright instead of falling back to the local prefs.
        if (deviceId == null || token == null) {
            return Result.failure(IllegalStateException("Device not provisioned"))
        }
        val remote = deviceApiClient.fetchExitPinConfig(
            baseUrl = AppConstants.BASE_URL,
            deviceId = deviceId,
            deviceSecret = token,
        )
        // A failed server call is returned as it is.
        return remote.map { status ->
            if (status.pinSet) {
                val serverPin = status.pinHash
                // Only a non-blank server hash is cached; a set flag with a blank hash leaves the
                // local prefs as they were.
                if (!serverPin.isNullOrBlank()) {
                    // Server reports a PIN: store its hash locally so later
                    // checks need no network round-trip.
                    prefs.edit()
                        .putBoolean("pin_set", true)
                        .putString("pin_hash", status.pinHash)
                        .apply()
                }
            }
            // For example, the server reports no PIN but a cached flag and hash remain, so the
            // result is still true.
            status.pinSet ||
                (prefs.getBoolean("pin_set", false) &&
                    !prefs.getString("pin_hash", null).isNullOrBlank())
        }
    }

    /**
     * Verify [pin] against the local hash. If it doesn't match, or no local
     * hash exists, ask the server. Validation errors, an unprovisioned
     * device and a server-side rejection are [Result.failure]; success is
     * [Result.success] of `Unit`.
     */
    suspend fun verifyPin(pin: String): Result<Unit> {
        if (!pin.isValid()) {
            return Result.failure(IllegalArgumentException("Enter your 4-digit PIN"))
        }
        val stored = prefs.getString("pin_hash", null)
        // A missing or blank hash skips the local check and goes straight to the server.
        if (!stored.isNullOrBlank()) {
            val verifier = BCrypt.verifyer()
            val pinChars = pin.toCharArray()
            val hashChars = stored.toCharArray()
            // Both copies are declared outside try so finally can wipe whichever were created.
            var pinBytes: ByteArray? = null
            var hashBytes: ByteArray? = null
            val result = try {
                pinBytes = Bytes.from(pinChars).array()
                hashBytes = Bytes.from(hashChars).array()
                verifier.verify(pinBytes, hashBytes)
            } finally {
                // Wipe both byte copies from memory.
                Bytes.wrapNullSafe(pinBytes).mutable().secureWipe()
                Bytes.wrapNullSafe(hashBytes).mutable().secureWipe()
            }
            // A local mismatch is not final; it falls through to the server check.
            if (result.verified) {
                // Local hit — done.
                return Result.success(Unit)
            }
        }
        val deviceId = provisioningManager.prefs().getString("device_id", null)
        val token = provisioningManager.prefs().getString("device_secret", null)
        // Provisioning is checked only after the local check, so a local match works on an
        // unprovisioned device.
        if (deviceId == null || token == null) {
            return Result.failure(IllegalStateException("Device not provisioned"))
        }
        val remote = deviceApiClient.verifyExitPin(
            baseUrl = AppConstants.BASE_URL,
            deviceId = deviceId,
            deviceSecret = token,
            pin = pin,
        )
        // Seed the local cache from the server when no local hash was stored.
        if (remote.isSuccess && stored.isNullOrBlank()) {
            // The result of hasPin is ignored; the call only caches the server's hash locally.
            hasPin()
        }
        // Once the local check has not matched, the server's answer decides the outcome.
        return remote
    }
}

/** The server's exit-PIN state (GET /api/device/kiosk-exit-pin/config). */
data class PinStatusResponse(val pinSet: Boolean = false, val pinHash: String? = null)

private fun String.isValid() = length == 4 && all { it.isDigit() }

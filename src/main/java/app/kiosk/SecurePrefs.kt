/*
 * Opens a named preference file whose keys and values are stored encrypted.
 */
package app.kiosk

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Encrypted preferences (androidx.security-crypto on Tink): their key sets are wrapped by the
 * default master key of the Android Keystore, which Tink makes on first use.
 */
object SecurePrefs {
    /**
     * Covers the deprecated overload that takes a key alias string.
     */
    @Suppress("DEPRECATION")
    fun openSharedPreferences(context: Context, fileName: String): SharedPreferences =
        EncryptedSharedPreferences.create(
            fileName,
            MasterKey.DEFAULT_MASTER_KEY_ALIAS,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
}

package app.kiosk

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Encrypted preferences (androidx.security-crypto on Tink). The key set is wrapped by the
 * Android Keystore master key; where the keystore can't be used, Tink keeps it unwrapped.
 */
object SecurePrefs {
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

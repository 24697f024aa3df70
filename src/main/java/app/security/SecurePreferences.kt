/*
 * A key-value store for strings, ints and booleans. It is backed by EncryptedSharedPreferences
 * when the master key and the encrypted file can be created, and by a private plain preferences
 * file otherwise. Callers reach one shared instance through getInstance.
 */
package app.security

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.factory.InstanceFactory

class SecurePreferences (context: Context) {
    val preferences: SharedPreferences

    init {
        // Any exception while building the key or the encrypted file switches to the plain file.
        // That file has a different name, so values written to the encrypted file are not read
        // from it.
        preferences = try {

            val mainKey = MasterKey.Builder(
                context.applicationContext,
                "_androidx_security_master_key_")
            mainKey.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)

            EncryptedSharedPreferences.create(
                context, "secure_preferences_vpager", mainKey.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            context.getSharedPreferences("preferences_vpager", Context.MODE_PRIVATE)
        }
    }

    fun readString(key: String): String {
        // A missing key reads as an empty string, never as null.
        return this.preferences.getString(key, "") ?: ""
    }

    fun readInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun readBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    /**
     * The parameter order is value then key, the reverse of writeString. Because apply writes
     * asynchronously, the call returns before the value reaches disk.
     */
    fun writeInt(value: Int, key: String) {
        with(this.preferences.edit()) {
            this.putInt(key, value)
            this.apply()
        }
    }

    fun writeString(key: String, value: String) {
        with(this.preferences.edit()) {
            this.putString(key, value)
            this.apply()
        }
    }

    companion object {

        @Volatile
        @JvmField
        var INSTANCE: SecurePreferences? = null

        @JvmField
        val factory = InstanceFactory(3)

        /** The one instance per process, built on the application context by the first call. */
        @JvmStatic
        fun getInstance(context: Context): SecurePreferences =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing first callers from each
                // building an instance.
                INSTANCE ?: SecurePreferences(context.applicationContext).also { INSTANCE = it }
            }
    }
}

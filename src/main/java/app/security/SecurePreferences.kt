package app.security

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.crypto.EncryptedPreferences
import app.crypto.MasterKeyFactory
import app.factory.InstanceFactory
import app.keys.MasterKeyBuilder
import kotlinx.coroutines.internal.t_2

class SecurePreferences (context: Context) {
    val preferences: SharedPreferences

    init {
        // Any failure while building the key or the encrypted store falls back to a plain private
        // preferences file, so preferences is always assigned.
        preferences = try {

            val mainKey = MasterKeyBuilder()
            context.applicationContext
            mainKey.keyAlias = "_androidx_security_master_key_"
            mainKey.build()

            EncryptedPreferences.create(
                context,
                if (Build.VERSION.SDK_INT >= 23) {
                    MasterKeyFactory.create(mainKey)
                } else {
                    t_2(mainKey.keyAlias as String, null)
                }
            )
        } catch (e: Exception) {
            context.getSharedPreferences("preferences_vpager", Context.MODE_PRIVATE)
        }
    }

    fun readString(key: String): String {
        // A missing key and a stored null both read as an empty string.
        return this.preferences.getString(key, "") ?: ""
    }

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
    }
}

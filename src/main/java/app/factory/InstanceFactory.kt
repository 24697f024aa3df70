/*
 * Gives callers the SecurePreferences instance that getInstance returns for a context.
 */
package app.factory

import android.content.Context
import app.security.SecurePreferences

/** Holder through which callers reach the SecurePreferences singleton. */
class InstanceFactory(val kind: Int) {
    fun get(context: Context): SecurePreferences = SecurePreferences.getInstance(context)
}

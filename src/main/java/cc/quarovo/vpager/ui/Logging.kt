/*
 * Sends a message to android.util.Log at info, debug or warn level from any receiver; logd and
 * logD make the same debug call.
 */
package cc.quarovo.vpager.ui

import android.util.Log

// The app's log calls, tagged with the calling class's name.

fun Any.logi(message: String) = Log.i(javaClass.simpleName, message)

fun Any.logd(message: String) = Log.d(javaClass.simpleName, message)

fun Any.logD(message: String) = Log.d(javaClass.simpleName, message)

fun Any.logw(message: String) = Log.w(javaClass.simpleName, message)

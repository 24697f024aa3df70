/*
 * Static wrappers over android.util.Log, plus helpers that compare log levels and join message
 * parts. @JvmStatic lets Java code call Logger.d(...) directly.
 */
package app.logging

import android.util.Log

/** The app's log helper: tagged android.util.Log calls, the log-level comparison and message concatenation. */
object Logger {
    private const val TAG = "DEBUG"

    @JvmStatic
    fun d(tag: String, message: String) = Log.d(tag, message)

    /**
     * Logs under the fixed tag "DEBUG".
     */
    @JvmStatic
    fun d(message: String) = Log.d(TAG, message)

    @JvmStatic
    fun i(tag: String, message: String) = Log.i(tag, message)

    /**
     * When the throwable is non-null, its stack trace is appended to the entry.
     */
    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable?) = Log.e(tag, message, throwable)

    /** Compares two log levels as Integer.compare does; a call logs when the result is <= 0. */
    @JvmStatic
    fun compare(level: Int, other: Int): Int = level.compareTo(other)

    /**
     * Both aliases return compare's result: (3, 5) gives a negative number and (5, 5) gives 0, so
     * both of those calls log, while (5, 3) does not.
     */
    @JvmStatic
    fun compareLevels(level: Int, other: Int): Int = compare(level, other)

    @JvmStatic
    fun level(level: Int, other: Int): Int = compare(level, other)

    /** Joins the two parts of a log message; the third argument names the message and is not used. */
    @JvmStatic
    fun concat(first: String?, second: String?, name: String): String = first + second
}

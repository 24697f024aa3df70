/*
 * Prefixes the given name: tag("Uploader") gives "TRuntime.Uploader".
 */
package logging

/** The log tag of a datatransport class (its Logging.getTag is private). */
object LogTags {
    fun tag(name: String): String = "TRuntime.$name"
}

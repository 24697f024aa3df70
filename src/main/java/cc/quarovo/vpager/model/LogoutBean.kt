/*
 * Holds a result code and a message, both of which may be null.
 */
package cc.quarovo.vpager.model

data class LogoutBean(
    val resultCode: Int?,
    val message: String?
)

/*
 * Holds the message text of a logout as an immutable value.
 */
package auth.event

data class LogoutEvent(
    val message: String
)

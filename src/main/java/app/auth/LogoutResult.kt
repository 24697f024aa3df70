/*
 * Result returned when the server answers a sync with resultCode -1.
 */
package app.auth

data class LogoutResult(val message: String) : RepositoryResult() {
    override fun toString(): String = "Logout(message=$message)"
}

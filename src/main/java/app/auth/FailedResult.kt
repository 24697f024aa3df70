/*
 * Result that carries an optional failure message, printed as Failed(message=...).
 */
package app.auth

data class FailedResult(val message: String?) : RepositoryResult() {
    override fun toString(): String = "Failed(message=$message)"
}

/*
 * Result that carries the exception a repository or login call caught.
 */
package app.auth

data class ErrorResult(val exception: Exception) : RepositoryResult() {
    override fun toString(): String = "Error(exception=$exception)"
}

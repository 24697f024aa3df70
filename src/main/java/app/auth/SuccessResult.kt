/*
 * Result that carries a non-null payload, such as a response or a list.
 */
package app.auth

data class SuccessResult(val data: Any) : RepositoryResult() {
    override fun toString(): String = "Success(data=$data)"
}

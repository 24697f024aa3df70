/*
 * Pairs a result with the callback to run if cancellation arrives. Two instances are equal when
 * both their result and their callback are equal, and hashCode combines the same two values.
 */
package app.coroutines2

class CompletedWithCancellation(
    @JvmField val onCancellation: (Throwable) -> Unit,
    @JvmField val result: Any?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompletedWithCancellation) return false
        return result == other.result && onCancellation == other.onCancellation
    }

    override fun hashCode(): Int = (result?.hashCode() ?: 0) * 31 + onCancellation.hashCode()

    override fun toString(): String =
        "CompletedWithCancellation(result=$result, onCancellation=$onCancellation)"
}

/*
 * A Failure with an optional cause; two are equal when their causes are equal, and a null cause
 * hashes to 0.
 */
package app.result

class Closed(public val cause: Throwable?) : Failure() {
    override fun equals(other: Any?): Boolean {
        return other is Closed && cause == other.cause
    }

    override fun hashCode(): Int {
        return cause.hashCode()
    }

    override fun toString(): String {
        return "Closed($cause)"
    }
}

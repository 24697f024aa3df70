/*
 * Wraps an untyped value, comparing and hashing by that value, with null hashing to 0. toString
 * prints a Closed value as is and anything else as Value(...). failed is one shared Failure.
 */
package app.result

class Result<T : Any>(
    public val value: Any?
) {
    public override fun equals(other: Any?): Boolean {
        return other is Result<*> && value == other.value
    }

    public override fun hashCode(): Int {
        return value.hashCode()
    }

    public override fun toString(): String {
        return if (value is Closed) {
            value.toString()
        } else {
            "Value($value)"
        }
    }

    companion object {
        // Shared failure marker.
        @JvmField
        val failed: Failure = Failure()
    }
}

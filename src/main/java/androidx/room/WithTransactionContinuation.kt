package androidx.room

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * room-ktx's TransactionElement is internal to room-ktx, so this file names its own context element
 * holding the transaction's reference count.
 */
private typealias TransactionElement = TransactionCount

internal class TransactionCount : AbstractCoroutineContextElement(TransactionCount) {
    companion object Key : CoroutineContext.Key<TransactionCount>

    val referenceCount = AtomicInteger(0)
}

/**
 * Runs [block] inside a database transaction, holding the [TransactionElement] found in the
 * context of [scope] for as long as the transaction is open.
 */
internal suspend fun <R> RoomDatabase.withTransaction(
    scope: CoroutineScope,
    block: suspend () -> R
): R {
    // Throws NullPointerException when the context of scope holds no TransactionElement.
    val transactionElement = scope.coroutineContext[TransactionElement]!!
    transactionElement.referenceCount.incrementAndGet()
    try {
        beginTransaction()
        try {
            val result = block()
            setTransactionSuccessful()
            return result
        } finally {
            endTransaction()
        }
    } finally {
        // A negative count here means this element was released more times than it was acquired.
        if (transactionElement.referenceCount.decrementAndGet() < 0) {
            throw IllegalStateException("Transaction was never started or was already released.")
        }
    }
}

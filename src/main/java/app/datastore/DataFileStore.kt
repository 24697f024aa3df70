package app.datastore

import androidx.datastore.core.DataStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.first

/**
 * The store the step continuations resume (the library's own store class and its steps are
 * internal): each step reaches [dataStore] through its public API. A read runs the store's
 * migrations first and rethrows a read failure.
 */
class DataFileStore(private val dataStore: DataStore<Any?>) {
    suspend fun prepare(): Any? = dataStore.data.first()

    suspend fun load(): Any? = dataStore.data.first()

    suspend fun readValue(): Any? = dataStore.data.first()

    suspend fun readFile(): Any? = dataStore.data.first()

    suspend fun migrate(): Any? = dataStore.data.first()

    suspend fun writeFile(value: Any?): Any? = dataStore.updateData { value }

    /** Writes what transform makes of the current data; the store picks its own context. */
    fun transformAndWrite(transform: Any?, continuation: Continuation<Any?>, callerContext: Any?): Any? =
        suspend { edit(this, transform) }.startCoroutineUninterceptedOrReturn(continuation)

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun edit(store: DataFileStore, transform: Any?): Any? =
            store.dataStore.updateData(transform as suspend (Any?) -> Any?)
    }
}

/*
 * Runs DataStore's suspending reads and writes for BaseContinuation frames. Reads take the first
 * value of the data flow, and writes go through updateData, with either a fixed value or a
 * caller's transform.
 */
package app.datastore

import androidx.datastore.core.DataStore
import app.coroutines.BaseContinuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.first

/**
 * The store the step continuations resume (the library's own store class and its steps are
 * internal). Each step reaches [dataStore] through its public API, a read running the store's
 * migrations first, and answers the frame's caller: its value is returned, or, once a suspended
 * step finishes, handed to the frame's completion, so the frame is never re-entered.
 */
class DataFileStore(private val dataStore: DataStore<Any?>) {
    fun prepare(frame: BaseContinuation): Any? = step(frame) { dataStore.data.first() }

    fun load(frame: BaseContinuation): Any? = step(frame) { dataStore.data.first() }

    fun readValue(frame: BaseContinuation): Any? = step(frame) { dataStore.data.first() }

    fun readFile(frame: BaseContinuation): Any? = step(frame) { dataStore.data.first() }

    fun migrate(frame: BaseContinuation): Any? = step(frame) { dataStore.data.first() }

    /**
     * The update block ignores the current data and replaces it with value.
     */
    fun writeFile(value: Any?, frame: BaseContinuation): Any? = step(frame) { dataStore.updateData { value } }

    /** Writes what transform makes of the current data; the store picks its own context. */
    fun transformAndWrite(transform: Any?, frame: BaseContinuation, callerContext: Any?): Any? =
        edit(this, transform, frame)

    /**
     * The block starts on the calling thread without dispatch. It returns its result at once, or
     * COROUTINE_SUSPENDED, in which case the frame's completion receives the result later. A null
     * completion throws.
     */
    private fun step(frame: BaseContinuation, block: suspend () -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(frame.completion!!)

    companion object {
        // The unchecked cast runs inside the block, so a wrong transform type fails when the step
        // runs, not when edit is called.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun edit(store: DataFileStore, transform: Any?, frame: BaseContinuation): Any? =
            store.step(frame) { store.dataStore.updateData(transform as suspend (Any?) -> Any?) }
    }
}

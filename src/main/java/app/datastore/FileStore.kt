/*
 * Holds the file behind a DataStore and the state flow that publishes its status. The file is
 * resolved once per instance. The set of files in use and its lock are shared by every instance in
 * the process.
 */
package app.datastore

import app.sequences.SwitchLambda
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The file side of a single-process DataStore (the library keeps its file, its state flow and the
 * set of files in use internal): the file is produced once, on first use, and its path stays in
 * [activeFiles] while a store works on it.
 */
class FileStore(private val producer: () -> File) {
    /** The store's current state; a failure that ends the store is published here. */
    val state = MutableStateFlow<StoreState?>(null)

    /**
     * lazy is synchronized by default, so the lambda runs at most once per instance even with
     * concurrent readers. If it throws, the next read tries again.
     */
    @Suppress("UNCHECKED_CAST")
    val file: File by lazy(SwitchLambda(3, this) as () -> File)

    /**
     * Calls producer on every use, unlike file, which keeps its first result.
     */
    fun produceFile(): File = producer()

    companion object {
        // One plain LinkedHashSet serves the whole process, so code that reads or changes it holds
        // activeFilesLock.
        @JvmField
        val activeFiles = LinkedHashSet<String>()

        @JvmField
        val activeFilesLock = Any()
    }
}

/** The state of a store that has stopped for good, with what stopped it (the library's is internal). */
class DataStoreFailure(val finalException: Throwable) : StoreState()

// A stand-in for room-paging's LimitOffsetPagingSource, which is not served at a version that runs on Room 2.6.1.
package view

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as roomQuery
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Pages the rows of [sourceQuery] by position: a key is the offset of a row, and each page is read
 * as `SELECT * FROM ( sql ) LIMIT ? OFFSET ?` with the query's own arguments bound first. The
 * source invalidates itself once one of [tables] changes.
 */
abstract class CustomView<T : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, T>() {

    private val observer = object : InvalidationTracker.Observer(arrayOf(*tables)) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }

    private val observing = AtomicBoolean(false)

    init {
        registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
    }

    protected abstract fun convertRows(cursor: Cursor): List<T>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (observing.compareAndSet(false, true)) db.invalidationTracker.addObserver(observer)
            // Reports writes made before this load, so that a source already out of date is not read.
            db.invalidationTracker.refreshVersionsSync()
            val page = db.runInTransaction<LoadResult<Int, T>> { loadPage(params) }
            if (invalid) LoadResult.Invalid() else page
        }

    private fun loadPage(params: LoadParams<Int>): LoadResult.Page<Int, T> {
        val count = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") { if (it.moveToFirst()) it.getInt(0) else 0 }
        val key = params.key ?: 0
        // A refresh key past count minus loadSize is moved back here even while it is still below
        // the row count; room-paging's LimitOffsetPagingSource moves a refresh key back only when
        // it is at or past the row count.
        val (offset, limit) = when (params) {
            // The page before key ends just before it.
            is LoadParams.Prepend -> maxOf(0, key - params.loadSize) to minOf(key, params.loadSize)
            is LoadParams.Append -> key to params.loadSize
            // A key near or past the end moves back, so that the last rows still fill the page.
            is LoadParams.Refresh -> key.coerceIn(0, maxOf(0, count - params.loadSize)) to params.loadSize
        }
        val rows = query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", limit.toLong(), offset.toLong()) {
            convertRows(it)
        }
        val end = offset + rows.size
        return LoadResult.Page(
            data = rows,
            prevKey = if (offset > 0) offset else null,
            nextKey = if (end < count) end else null,
            itemsBefore = offset,
            itemsAfter = maxOf(0, count - end)
        )
    }

    /** Runs [sql] with the source query's arguments, then [extra] bound after them. */
    private fun <R> query(sql: String, vararg extra: Long, read: (Cursor) -> R): R {
        val argCount = sourceQuery.argCount
        val query = RoomSQLiteQuery.acquire(sql, argCount + extra.size)
        query.copyArgumentsFrom(sourceQuery)
        extra.forEachIndexed { i, value -> query.bindLong(argCount + 1 + i, value) }
        try {
            return roomQuery(db, query, false, null).use(read)
        } finally {
            query.release()
        }
    }

    /** Starts the reload half a first page before the row the list was showing. */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
}

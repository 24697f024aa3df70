/*
 * A Paging RemoteMediator that fills the local message table from the server for the login stored
 * in preferences. It keeps one remote key per login as the cursor for the next page. Paging calls
 * load for a refresh or an append. Each call fetches one page after lastId, writes the changed
 * rows and the new cursor in one transaction, and reports the end of the data when a page comes
 * back short.
 */
package app.mediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import app.messages2.DateFormats
import app.remote.RemoteApi
import app.security.SecurePreferences
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.db.RemoteKey
import kotlinx.coroutines.CancellationException

/**
 * Pages the logged-in user's messages from the server into the message table, newest first.
 * A refresh starts again from the newest message; each further page continues below the
 * smallest id fetched so far, which remote_keys keeps per login. While a search is active
 * ([filter]) nothing is fetched: the search runs over the stored messages only.
 */
@OptIn(ExperimentalPagingApi::class)
class MessageRemoteMediator(
    private val database: AppDatabase,
    private val remote: RemoteApi,
    private val preferences: SecurePreferences,
    private val filter: Boolean
) : RemoteMediator<Int, Message>() {

    override suspend fun load(loadType: LoadType, state: PagingState<Int, Message>): MediatorResult {
        // Reporting the end at once means no request reaches the server while the filter is set.
        if (filter) {
            return MediatorResult.Success(endOfPaginationReached = true)
        }
        // Both credentials are read on every load, so a change of login takes effect on the next
        // load.
        val loginName = preferences.readString("preference_last_login_name")
        val remoteKeyDao = database.remoteKeyDao()
        val lastId = when (loadType) {
            LoadType.REFRESH -> 0
            // The newest page is always loaded by a refresh, so there is nothing before it.
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            // No key: the refresh found no messages at all.
            LoadType.APPEND -> remoteKeyDao.remoteKeyByLogin(loginName)?.messageId
                ?: return MediatorResult.Success(endOfPaginationReached = true)
        }
        return try {
            // The page size comes from the PagingConfig, so each request asks for exactly one page
            // of rows.
            val bean = remote.messages(
                loginName, preferences.readString("preference_last_login_pwd"), lastId, state.config.pageSize
            )
            if (bean.resultCode != 1) {
                // -1 (logged out) and any other refusal reach the list as a load error.
                return MediatorResult.Error(Exception(bean.message))
            }
            // A null data list counts as an empty page, which ends pagination below because 0 is
            // less than pageSize.
            val page = bean.data.orEmpty()
            val messageDao = database.messageDao()
            // A message already stored keeps its read mark; the server sends every one as unread.
            val stored = if (page.isEmpty()) emptyMap() else messageDao.getAllMessage().associateBy { it.id }
            // Fields are adjusted before the comparison with the stored rows, so a message whose
            // stored copy has the same read mark and times counts as unchanged.
            page.forEach {
                it.unread = stored[it.id]?.unread ?: it.unread
                // Mode 0 fills the default display field and mode 1 fills the 24-hour one, so
                // binding a row needs no formatting.
                it.formatMessageTime = DateFormats.formatMessageTime(0, it.messageTime)
                it.formatMessageTime24Hour = DateFormats.formatMessageTime(1, it.messageTime)
            }
            // Only new or changed rows are written, so an unchanged page does not reload the list.
            val changed = page.filter { stored[it.id] != it }
            // The cursor and the rows are written in one Room transaction, so no reader sees a new
            // cursor without its messages, or the reverse.
            database.withTransaction {
                if (page.isNotEmpty()) {
                    // Deleting first leaves a single key per login, holding the page's smallest
                    // id: a page with ids 120 down to 101 stores 101.
                    remoteKeyDao.deleteByLogin(loginName)
                    remoteKeyDao.insert(RemoteKey(loginName, page.minOf { it.id }))
                }
                // An empty change list skips the write, so Room's invalidation does not reload the
                // list.
                if (changed.isNotEmpty()) {
                    messageDao.insertAll(changed)
                }
            }
            // A short page ends pagination: with a pageSize of 20, a page of 20 rows may have more
            // after it, while a page of 7 rows is the last.
            MediatorResult.Success(endOfPaginationReached = page.size < state.config.pageSize)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported to
            // Paging as a load error.
            throw e
        } catch (e: Exception) {
            // Network, parsing and database failures become an Error result, which Paging exposes
            // as the load state instead of crashing.
            MediatorResult.Error(e)
        }
    }
}

/*
 * Gives access to the message DAO, pushes pin changes to the server before writing them locally,
 * and builds the paged search flow. The search reads its rows through BackgroundTask kind 0 and
 * uses MessageRemoteMediator for server pages. getInstance hands out one shared instance.
 */
package app.auth

import app.remote.RemoteApi
import app.security.SecurePreferences
import cc.quarovo.vpager.db.AppDatabase
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.db.MessageDao
import cc.quarovo.vpager.model.ResultBean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.filter
import app.mediator.MessageRemoteMediator
import app.messages2.DateFormats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.regex.Pattern

class MessageRepository(
    val preferences: SecurePreferences,
    val database: AppDatabase,
    val remote: RemoteApi,
) {

    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    val messageDao: MessageDao = database.messageDao()

    suspend fun syncMessage(message: Message): RepositoryResult {
        return try {
            // The message id goes in the first array when pinned is 1 and in the second array
            // otherwise. The stored login name and password go with every call.
            val resultBean: ResultBean = when (message.pinned) {
                1 -> {
                    remote.syncMessages(
                        preferences.readString("preference_last_login_name"), preferences
                            .readString("preference_last_login_pwd"),
                        arrayOf(message.id), arrayOf<Int>()
                    )
                }
                else -> {
                    remote.syncMessages(
                        preferences.readString("preference_last_login_name"), preferences
                            .readString("preference_last_login_pwd"),
                        arrayOf<Int>(), arrayOf(message.id)
                    )
                }
            }
            // re-login if it is exit
            if (resultBean.resultCode == -1) {
                return LogoutResult(resultBean.message)
            }
            // update data in local database if necessary for success
            if (resultBean.resultCode == 1) {
                // Any code other than 1 or -1 still returns SuccessResult but leaves the local row
                // unchanged.
                messageDao.update(message)
            }

            SuccessResult(resultBean)
        } catch (e: Exception) {
            // Any exception from the remote call or the DAO is wrapped rather than thrown.
            return ErrorResult(e)
        }
    }

    /**
     * The stored messages matching query, paged pageSize at a time, with the server's pages added
     * while no search is active; only pinned ones when pinned. A dd/MM/yyyy date in the query is
     * searched in the stored yyyy-MM-dd form.
     */
    @OptIn(ExperimentalPagingApi::class)
    fun searchMessages(query: String, pinned: Boolean, pageSize: Int): Flow<PagingData<Message>> {
        // find() matches a date anywhere, and the whole query, not just the date, goes to
        // formatDisplayDate.
        val isDateQuery = Pattern.compile("\\d{2}/\\d{2}/\\d{4}").matcher(query).find()
        val searchText = if (isDateQuery) DateFormats.formatDisplayDate(query) else query
        // Pager calls the factory each time it needs a new PagingSource, such as after
        // invalidation, so each call builds a new search query.
        val messages = Pager(
            PagingConfig(pageSize),
            null,
            MessageRemoteMediator(database, remote, preferences, searchText.isNotEmpty())
        ) {
            // Kind 0 runs at once on the calling thread and returns the DAO's source.
            @Suppress("UNCHECKED_CAST")
            BackgroundTask(this, 0, searchText)() as PagingSource<Int, Message>
        }.flow
        // Filtering happens after paging, so with pinned set a page can hold fewer than pageSize
        // items, or none.
        return if (pinned) messages.map { page -> page.filter { it.pinned == 1 } } else messages
    }

    companion object {
        @Volatile
        private var instance: MessageRepository? = null

        @JvmStatic
        fun getInstance(
            preferences: SecurePreferences,
            database: AppDatabase,
            remote: RemoteApi
        ): MessageRepository {
            // Same double-checked locking as LoginService, so later calls ignore their arguments.
            return (instance ?: synchronized(this) { instance ?: MessageRepository(preferences, database, remote).apply {
                instance = this
            } })
        }
    }
}

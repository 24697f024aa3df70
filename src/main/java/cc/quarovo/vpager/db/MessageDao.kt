/*
 * Room generates a DAO from this interface for the message table. It offers one-shot suspend reads
 * and writes, PagingSource queries that feed paged lists, and a Flow for the unread count.
 * replaceAll combines a full delete and a bulk insert in one transaction.
 */
package cc.quarovo.vpager.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import androidx.paging.PagingSource
import androidx.sqlite.db.SupportSQLiteQuery
import cc.quarovo.vpager.model.Unread

@Keep
@Dao
interface MessageDao {

    @Query("SELECT * FROM message ORDER BY id DESC")
    suspend fun getAllMessage(): List<Message>

    @Query(
        "SELECT * FROM message WHERE id > :id AND login_name = :loginName AND message_time BETWEEN :startDate AND :endDate ORDER BY id DESC"
    )
    suspend fun getAllByDate(
        limit: Int,
        login: String?,
        start: String?,
        end: String?
    ): List<Message>

    /**
     * The caller builds the SQL for this query. observedEntities makes the returned PagingSource
     * invalidate whenever the message table changes, so paged lists reload.
     */
    @RawQuery(observedEntities = [Message::class])
    fun getAllByLoginSQL(sqlQuery: SupportSQLiteQuery): PagingSource<Int, Message>

    @Query(
        "SELECT * FROM message " +
                "WHERE id > :id AND login_name = :loginName AND message_time <= :date " +
                "ORDER BY id DESC"
    )
    fun getAllByLogin(limit: Int, login: String?, keyword: String?): PagingSource<Int, Message>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: Message)

    @Update
    suspend fun update(message: Message)

    @Delete
    suspend fun delete(message: Message)

    @Query("DELETE FROM message WHERE login_name = :loginName")
    suspend fun deleteByLogin(login: String?)

    /**
     * This deletes rows for every login, not just one.
     */
    @Query("Delete FROM message")
    suspend fun deleteAll()

    /**
     * Ascending id order with LIMIT 1 yields the time of the lowest-id matching row. The result is
     * null when no row matches.
     */
    @Query("SELECT message_time FROM message WHERE id > :id AND login_name = :loginName ORDER BY id ASC LIMIT 1")
    suspend fun getFirstMessageTime(limit: Int, login: String?): String?

    @Query("DELETE FROM message WHERE login_name = :loginName AND message_time BETWEEN :startDate AND :endDate")
    suspend fun deleteMsgByDate(login: String?, start: String?, end: String?)

    /**
     * Room re-runs the count and emits a new value each time the message table changes.
     */
    @Query("SELECT COUNT(*) FROM message WHERE id > :id AND login_name = :loginName AND unread = :unread")
    fun getUnreadCount(limit: Int, login: String?, unread: Boolean = true): Flow<Unread>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<Message>)

    /**
     * Because both steps run in one transaction, observers never see the empty table between them,
     * and a failed insert rolls back the delete. An empty list leaves the table empty.
     */
    @Transaction
    suspend fun replaceAll(list: List<Message>) {
        deleteAll()
        insertAll(list)
    }
}

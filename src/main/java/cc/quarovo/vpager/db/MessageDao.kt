package cc.quarovo.vpager.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import l0.g1_2

@Keep
@Dao
interface MessageDao {

    @Query("SELECT * FROM message ORDER BY id DESC")
    suspend fun getAllMessage(): List<Message>

    @Query(
        "SELECT * FROM message WHERE id > :id AND login_name = :loginName AND message_time BETWEEN :startDate AND :endDate ORDER BY id DESC"
    )
    suspend fun getAllByDate(
        id: Int,
        startDate: String,
        endDate: String,
        loginName: String
    ): List<Message>

    @RawQuery(observedEntities = [Message::class])
    fun getAllByLoginSQL(query: w0.d): g1_2

    @Query(
        "SELECT * FROM message " +
                "WHERE id > :id AND login_name = :loginName AND message_time <= :date " +
                "ORDER BY id DESC"
    )
    fun getAllByLogin(id: Int, loginName: String, date: String): g1_2

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: Message)

    @Update
    suspend fun update(message: Message)

    @Delete
    suspend fun delete(message: Message)

    @Query("DELETE FROM message WHERE login_name = :loginName")
    suspend fun deleteByLogin(loginName: String)

    @Query("Delete FROM message")
    suspend fun deleteAll()

    @Query("SELECT message_time FROM message WHERE id > :id AND login_name = :loginName ORDER BY id ASC LIMIT 1")
    suspend fun getFirstMessageTime(id: Int, loginName: String): String?

    @Query("DELETE FROM message WHERE login_name = :loginName AND message_time BETWEEN :startDate AND :endDate")
    suspend fun deleteMsgByDate(loginName: String, startDate: String, endDate: String)

    @Query("SELECT COUNT(*) FROM message WHERE id > :id AND login_name = :loginName AND unread = :unread")
    fun getUnreadCount(id: Int, loginName: String, unread: Boolean = true): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<Message>)

    suspend fun replaceAll(list: List<Message>) {
        deleteAll()
        insertAll(list)
    }
}

/*
 * Checks MessageDao, NotifiedDao and RemoteKeyDao against a fresh in-memory Room database per
 * test: paging keys and invalidation, the per-login window of newest rows, inclusive date bounds,
 * and inserts that keep one row per key. One test opens the app's on-disk database instead, to see
 * that an old file at version 4 still opens.
 */
package cc.quarovo.vpager.db

import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.room.Room
import cc.quarovo.vpager.AppTestSupport
import cc.quarovo.vpager.model.Unread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageDaoTest {
    private lateinit var db: AppDatabase
    private lateinit var dao: MessageDao

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
        dao = db.messageDao()
    }

    @After
    fun tearDown() = db.close()

    // messageTime is stored as DateFormats.isoDateTimeFormat ("yyyy-MM-dd HH:mm:ss").
    private fun msg(id: Int, time: String, login: String = "alice", unread: Boolean = true) =
        Message(id, "text $id", time, "", "", 0, login, unread)

    private fun page(result: LoadResult<Int, Message>) = result as LoadResult.Page<Int, Message>

    @Test
    fun aStoredDatabaseAtVersion4OpensRebuilt() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // Drops the cached AppDatabase so getInstance below opens the file written next, not one
        // already open.
        AppTestSupport.reset()
        val file = app.getDatabasePath("vpager_message").apply { parentFile?.mkdirs() }
        // The handle is closed before Room opens the same file; the table lacks the app's columns,
        // so inserting and reading back works only if the schema was rebuilt.
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY, message TEXT)")
            it.version = 4
        }
        val stored = AppDatabase.getInstance(app).messageDao()
        stored.insert(msg(1, "2024-01-01 10:00:00"))
        assertEquals(listOf(1), stored.getAllMessage().map { it.id })
    }

    @Test
    fun searchSourcePagesNewestFirstPerLoginAndInvalidatesOnWrite() = runBlocking {
        // Alice gets ids 1 to 5 on 1 to 5 January, newest first 5, 4, 3, 2, 1; bob's id 9 is the
        // newest row overall but must never appear.
        for (i in 1..5) dao.insert(msg(i, "2024-01-0$i 10:00:00"))
        dao.insert(msg(9, "2024-01-09 10:00:00", login = "bob"))

        val source = dao.getAllByLogin(100, "alice", "%")
        // Keys are row offsets: a refresh of 2 from the start gives ids 5 and 4, next key 2, and 3
        // of the 5 rows after.
        val first = page(source.load(LoadParams.Refresh(null, 2, false)))
        assertEquals(listOf(5, 4), first.data.map { it.id })
        assertEquals(listOf(null, 2, 0, 3), listOf(first.prevKey, first.nextKey, first.itemsBefore, first.itemsAfter))
        // From offset 4 only id 1 is left, with 4 rows before it and none after, so nextKey is
        // null.
        val last = page(source.load(LoadParams.Append(4, 2, false)))
        assertEquals(listOf(1), last.data.map { it.id })
        assertEquals(listOf(4, null, 4, 0), listOf(last.prevKey, last.nextKey, last.itemsBefore, last.itemsAfter))
        val before = page(source.load(LoadParams.Prepend(2, 2, false)))
        assertEquals(listOf(5, 4), before.data.map { it.id })
        assertNull(before.prevKey)

        // maxMsg keeps only the newest rows; the keyword filters inside that window.
        assertEquals(listOf(5, 4), page(dao.getAllByLogin(2, "alice", "%").load(LoadParams.Refresh(null, 10, false))).data.map { it.id })
        // The pattern is applied as given: "%t 3" matches "text 3" and none of the other four
        // bodies.
        assertEquals(listOf(3), page(dao.getAllByLogin(100, "alice", "%t 3").load(LoadParams.Refresh(null, 10, false))).data.map { it.id })

        dao.insert(msg(6, "2024-01-06 10:00:00"))
        // Room marks the source invalid asynchronously after the write, so the check polls for up
        // to 5 seconds.
        val deadline = System.currentTimeMillis() + 5000
        while (!source.invalid && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(source.invalid)
    }

    @Test
    fun unreadCountCoversOneLoginWithinTheNewestRows() = runBlocking {
        dao.insertAll(listOf(
            msg(1, "2024-01-01 10:00:00"),
            msg(2, "2024-01-02 10:00:00"),
            msg(3, "2024-01-03 10:00:00", unread = false),
            msg(4, "2024-01-04 10:00:00", login = "bob")))
        // Unread(2, 3): ids 1 and 2 unread among alice's three rows, bob's excluded; with only the
        // newest 2 rows, id 3 (read) and id 2 (unread) give Unread(1, 2).
        assertEquals(Unread(2, 3), dao.getUnreadCount(100, "alice").first())
        assertEquals(Unread(1, 2), dao.getUnreadCount(2, "alice").first())
    }

    @Test
    fun dateRangeQueryAndDeleteIncludeBothBoundDays() = runBlocking {
        dao.insertAll(listOf(
            msg(1, "2024-01-01 23:59:59"),
            msg(2, "2024-01-02 00:00:00"),
            msg(3, "2024-01-03 23:59:59"),
            msg(4, "2024-01-04 00:00:00"),
            msg(5, "2024-01-02 12:00:00", login = "bob")))
        // The first time is alice's oldest row, id 1. For the range, id 2 at midnight of the start
        // day is in and id 1 a second earlier is out; id 3 at the end day's last second is in and
        // id 4 a second later is out.
        assertEquals("2024-01-01 23:59:59", dao.getFirstMessageTime(100, "alice"))
        // Callers pass the start day as yyyy-MM-dd and the end day with " 23:59:59" appended.
        assertEquals(listOf(3, 2), dao.getAllByDate(100, "alice", "2024-01-02", "2024-01-03 23:59:59").map { it.id })

        // The delete uses the same bounds and login, so bob's id 5, inside the range, survives
        // with ids 1 and 4.
        dao.deleteMsgByDate("alice", "2024-01-02", "2024-01-03 23:59:59")
        assertEquals(listOf(1, 4, 5), dao.getAllMessage().map { it.id }.sorted())
    }

    @Test
    fun notifiedIdsAreFoundOncePerLogin() = runBlocking {
        val notifiedDao = db.notifiedDao()
        notifiedDao.insert(Notified(7, "alice"))
        // Inserting the same pair again neither fails nor adds a row, as the count of 1 below
        // shows.
        notifiedDao.insert(Notified(7, "alice"))
        assertEquals(7, notifiedDao.searchNotificationId("alice", 7))
        assertNull(notifiedDao.searchNotificationId("bob", 7))
        assertEquals(1, notifiedDao.getAll("alice").size)
    }

    @Test
    fun remoteKeyIsOneRowPerLogin() = runBlocking {
        val remoteKeyDao = db.remoteKeyDao()
        remoteKeyDao.insert(RemoteKey("alice", 10))
        // A second insert for the same login replaces the first, so 20 is read back.
        remoteKeyDao.insert(RemoteKey("alice", 20))
        assertEquals(RemoteKey("alice", 20), remoteKeyDao.remoteKeyByLogin("alice"))
        remoteKeyDao.deleteByLogin("alice")
        assertNull(remoteKeyDao.remoteKeyByLogin("alice"))
    }
}

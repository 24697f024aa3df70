/*
 * Stores and reads `Message` rows in the SQLite table `message` through Room, keyed by the pair of
 * `id` and `loginName`. Insert, update and delete adapters and shared delete statements are built
 * once in `init` and reused by the suspend writers, each of which runs its statement inside a
 * database transaction. The readers bind their arguments into a pooled `RoomSQLiteQuery`, walk the
 * cursor row by row into `Message` objects, and release the query when done. Most readers first
 * narrow one login's rows to the top `limit`, pinned first and then newest, and filter or count
 * only within that window. The results come back as a list, a single value, a `PagingSource` or a
 * `Flow` that re-emits.
 */
package cc.quarovo.vpager.db

import android.database.Cursor
import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.paging.PagingSource

import cc.quarovo.vpager.model.Unread

import java.util.ArrayList
import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

import view.CustomView

import androidx.sqlite.db.SupportSQLiteStatement

import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Implements `MessageDao` over the given `RoomDatabase`; every statement and adapter below belongs
 * to that one database.
 */
@Suppress("UNCHECKED_CAST")
class MessageDao_Impl(
  private val db: RoomDatabase
) : MessageDao {
  /**
   * Used by `insertAll`: on a key conflict the existing row is replaced by the incoming one.
   */
  private val insertionAdapterOfMessage: EntityInsertionAdapter<Message>

  /**
   * Used by `insert`: on a key conflict the existing row stays and the incoming message is dropped
   * without an error.
   */
  private val insertionAdapterOfMessage_1: EntityInsertionAdapter<Message>

  /**
   * Matches a row on both `id` and `loginName`, so the same id under another login is left alone.
   */
  private val deletionAdapterOfMessage: EntityDeletionOrUpdateAdapter<Message>

  /**
   * Used by `update`; OR REPLACE means that if the new values clash with another row's key, that
   * other row is removed.
   */
  private val updateAdapterOfMessage: EntityDeletionOrUpdateAdapter<Message>

  /**
   * Shared statement reused across calls; each use must `acquire` it and `release` it afterwards.
   */
  private val preparedStmtOfDeleteMsgByDate: SharedSQLiteStatement

  private val preparedStmtOfDeleteByLogin: SharedSQLiteStatement

  private val preparedStmtOfDeleteAll: SharedSQLiteStatement

  /**
   * Only defines each statement's SQL and how a `Message` fills its placeholders; nothing runs
   * against the database here.
   */
  init {
    this.insertionAdapterOfMessage = object : EntityInsertionAdapter<Message>(db) {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `message` (`id`,`message`,`messageTime`,`formatMessageTime`,`formatMessageTime24Hour`,`pinned`,`loginName`,`unread`) VALUES (?,?,?,?,?,?,?,?)"

      // Placeholders 1 to 8 follow the column list in `createQuery`; null strings are bound as SQL
      // NULL rather than empty text.
      override fun bind(statement: SupportSQLiteStatement, value: Message) {
        statement.bindLong(1, value.id.toLong())
        if (value.message == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, value.message)
        }
        if (value.messageTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, value.messageTime)
        }
        if (value.formatMessageTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, value.formatMessageTime)
        }
        if (value.formatMessageTime24Hour == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, value.formatMessageTime24Hour)
        }
        // `pinned` is stored as an integer, and the readers sort `pinned DESC`, so larger values
        // come first.
        statement.bindLong(6, value.pinned.toLong())
        if (value.loginName == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, value.loginName)
        }
        // The boolean is stored as 1 or 0; the readers turn any non-zero value back into true.
        val _tmp: Int = if (value.unread) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
    this.insertionAdapterOfMessage_1 = object : EntityInsertionAdapter<Message>(db) {
      override fun createQuery(): String =
          "INSERT OR IGNORE INTO `message` (`id`,`message`,`messageTime`,`formatMessageTime`,`formatMessageTime24Hour`,`pinned`,`loginName`,`unread`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds exactly like the replace adapter; only the conflict clause in the SQL differs.
      override fun bind(statement: SupportSQLiteStatement, value: Message) {
        statement.bindLong(1, value.id.toLong())
        if (value.message == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, value.message)
        }
        if (value.messageTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, value.messageTime)
        }
        if (value.formatMessageTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, value.formatMessageTime)
        }
        if (value.formatMessageTime24Hour == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, value.formatMessageTime24Hour)
        }
        statement.bindLong(6, value.pinned.toLong())
        if (value.loginName == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, value.loginName)
        }
        val _tmp: Int = if (value.unread) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
    this.deletionAdapterOfMessage = object : EntityDeletionOrUpdateAdapter<Message>(db) {
      override fun createQuery(): String =
          "DELETE FROM `message` WHERE `id` = ? AND `loginName` = ?"

      // Only the two key columns are bound, so the message's other fields have no effect on which
      // row is deleted.
      override fun bind(statement: SupportSQLiteStatement, value: Message) {
        statement.bindLong(1, value.id.toLong())
        if (value.loginName == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, value.loginName)
        }
      }
    }
    this.updateAdapterOfMessage = object : EntityDeletionOrUpdateAdapter<Message>(db) {
      override fun createQuery(): String =
          "UPDATE OR REPLACE `message` SET `id` = ?,`message` = ?,`messageTime` = ?,`formatMessageTime` = ?,`formatMessageTime24Hour` = ?,`pinned` = ?,`loginName` = ?,`unread` = ? WHERE `id` = ? AND `loginName` = ?"

      // Positions 1 to 8 carry the new values and 9 to 10 the WHERE key, both from the same
      // message. The key therefore never changes: message id 5 under login "a" overwrites row (5,
      // "a"), and if no such row exists nothing changes.
      override fun bind(statement: SupportSQLiteStatement, value: Message) {
        statement.bindLong(1, value.id.toLong())
        if (value.message == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, value.message)
        }
        if (value.messageTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, value.messageTime)
        }
        if (value.formatMessageTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, value.formatMessageTime)
        }
        if (value.formatMessageTime24Hour == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, value.formatMessageTime24Hour)
        }
        statement.bindLong(6, value.pinned.toLong())
        if (value.loginName == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, value.loginName)
        }
        val _tmp: Int = if (value.unread) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, value.id.toLong())
        if (value.loginName == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, value.loginName)
        }
      }
    }
    // BETWEEN includes both bounds, and `datetime()` yields NULL for text it cannot parse, so such
    // rows are never deleted. A null login also deletes nothing, because `loginName = NULL` is
    // never true.
    this.preparedStmtOfDeleteMsgByDate = object : SharedSQLiteStatement(db) {
      override fun createQuery(): String =
          "DELETE FROM message WHERE loginName=? AND (datetime(messageTime) BETWEEN ? AND ?)"
    }
    // Deletes every row of one login; with a null login no row matches.
    this.preparedStmtOfDeleteByLogin = object : SharedSQLiteStatement(db) {
      override fun createQuery(): String = "DELETE FROM message WHERE loginName=?"
    }
    // Clears the table for all logins.
    this.preparedStmtOfDeleteAll = object : SharedSQLiteStatement(db) {
      override fun createQuery(): String = "DELETE FROM message"
    }
  }

  /**
   * Builds a [Message] from the current cursor row; columns missing from the cursor get defaults.
   */
  private fun convertCursorToMessage(cursor: Cursor): Message {
    // `getColumnIndex` returns -1 for an absent column instead of throwing, so this converter
    // copes with any projection a caller's SQL selects.
    val _cursorIndexOfId: Int = getColumnIndex(cursor, "id")
    val _cursorIndexOfMessage: Int = getColumnIndex(cursor, "message")
    val _cursorIndexOfMessageTime: Int = getColumnIndex(cursor, "messageTime")
    val _cursorIndexOfFormatMessageTime: Int = getColumnIndex(cursor, "formatMessageTime")
    val _cursorIndexOfFormatMessageTime24Hour: Int = getColumnIndex(cursor, "formatMessageTime24Hour")
    val _cursorIndexOfPinned: Int = getColumnIndex(cursor, "pinned")
    val _cursorIndexOfLoginName: Int = getColumnIndex(cursor, "loginName")
    val _cursorIndexOfUnread: Int = getColumnIndex(cursor, "unread")
    // An absent column falls back to 0, false or null, and the null strings become "" when the
    // `Message` is built.
    val _tmpId: Int = if (_cursorIndexOfId == -1) 0 else cursor.getInt(_cursorIndexOfId)
    val _tmpMessage: String? = if (_cursorIndexOfMessage == -1 ||
        cursor.isNull(_cursorIndexOfMessage)) null else cursor.getString(_cursorIndexOfMessage)
    val _tmpMessageTime: String? = if (_cursorIndexOfMessageTime == -1 ||
        cursor.isNull(_cursorIndexOfMessageTime)) null else cursor.getString(_cursorIndexOfMessageTime)
    val _tmpFormatMessageTime: String? = if (_cursorIndexOfFormatMessageTime == -1 ||
        cursor.isNull(_cursorIndexOfFormatMessageTime)) null else
        cursor.getString(_cursorIndexOfFormatMessageTime)
    val _tmpFormatMessageTime24Hour: String? = if (_cursorIndexOfFormatMessageTime24Hour == -1 ||
        cursor.isNull(_cursorIndexOfFormatMessageTime24Hour)) null else
        cursor.getString(_cursorIndexOfFormatMessageTime24Hour)
    val _tmpPinned: Int = if (_cursorIndexOfPinned == -1) 0 else cursor.getInt(_cursorIndexOfPinned)
    val _tmpLoginName: String? = if (_cursorIndexOfLoginName != -1 &&
        !cursor.isNull(_cursorIndexOfLoginName)) cursor.getString(_cursorIndexOfLoginName) else null
    val _tmpUnread: Boolean = if (_cursorIndexOfUnread == -1) false else
        cursor.getInt(_cursorIndexOfUnread) != 0
    // NULL and absent text columns both reach `Message` as empty strings, so a reader cannot tell
    // them apart.
    return Message(_tmpId,_tmpMessage ?: "",_tmpMessageTime ?: "",_tmpFormatMessageTime ?: "",_tmpFormatMessageTime24Hour ?: "",_tmpPinned,_tmpLoginName ?: "",_tmpUnread)
  }

  /**
   * The `true` argument asks Room to run the callable for a writing transaction; the explicit
   * begin/end below also rolls back if the insert throws.
   */
  override suspend fun insert(message: Message): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit>
      {
    override fun call() {
      db.beginTransaction()
      try {
        insertionAdapterOfMessage_1.insert(message)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * The whole list is written in one transaction, so it is stored completely or not at all;
   * duplicates replace earlier rows, including duplicates within the list.
   */
  override suspend fun insertAll(messageList: List<Message>): Unit = CoroutinesRoom.execute(db, true,
      object : Callable<Unit> {
    override fun call() {
      db.beginTransaction()
      try {
        insertionAdapterOfMessage.insert(messageList)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * The number of deleted rows is discarded; a message with no matching row is a silent no-op.
   */
  override suspend fun delete(message: Message): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit>
      {
    override fun call() {
      db.beginTransaction()
      try {
        deletionAdapterOfMessage.handle(message)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * Overwrites the row that has the same id and login; the row count is discarded.
   */
  override suspend fun update(message: Message): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit>
      {
    override fun call() {
      db.beginTransaction()
      try {
        updateAdapterOfMessage.handle(message)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * Arguments are bound before the transaction begins. The `finally` ends the transaction first
   * and then releases the shared statement, so the statement is returned even when the delete
   * throws.
   */
  override suspend fun deleteMsgByDate(
    login: String?,
    start: String?,
    end: String?,
  ): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteMsgByDate.acquire()
      var _argIndex: Int = 1
      if (login == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, login)
      }
      _argIndex = 2
      if (start == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, start)
      }
      _argIndex = 3
      if (end == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, end)
      }
      db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
        preparedStmtOfDeleteMsgByDate.release(_stmt)
      }
    }
  })

  /**
   * Same acquire, bind, execute and release sequence as `deleteMsgByDate`, with one argument.
   */
  override suspend fun deleteByLogin(login: String?): Unit = CoroutinesRoom.execute(db, true,
      object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteByLogin.acquire()
      var _argIndex: Int = 1
      if (login == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, login)
      }
      db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
        preparedStmtOfDeleteByLogin.release(_stmt)
      }
    }
  })

  /**
   * Takes no arguments, so the shared statement is executed right after it is acquired.
   */
  override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    override fun call() {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteAll.acquire()
      db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
        preparedStmtOfDeleteAll.release(_stmt)
      }
    }
  })

  /**
   * Runs the interface's own `replaceAll` inside one Room transaction, so all its steps commit or
   * roll back together.
   */
  override suspend fun replaceAll(messageList: List<Message>) = db.withTransaction {
    super@MessageDao_Impl.replaceAll(messageList)
  }

  /**
   * The inner query keeps the top `limit` rows of the login, ordered by pinned first and then
   * newest; the outer query keeps those inside the date range, newest first. Example: limit 3 with
   * one pinned message at time 1 and unpinned ones at times 5, 4 and 3 keeps times 1, 5 and 4,
   * then orders them 5, 4, 1 if all fall in range. In SQLite a negative limit means no limit.
   */
  override suspend fun getAllByDate(
    limit: Int,
    login: String?,
    start: String?,
    end: String?,
  ): List<Message> {
    var _argIndex: Int
    val _sql: String = "SELECT * FROM (SELECT * FROM message WHERE loginName=? ORDER BY pinned DESC, messageTime DESC LIMIT ?) AS new_table_view WHERE (datetime(messageTime) BETWEEN ? AND ?) ORDER BY messageTime DESC"
    // The 4 here must equal the number of placeholders in `_sql`; the query comes from Room's pool
    // and goes back to it in the `finally`.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql.toString(), 4)
    _argIndex = 1
    if (login == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, login)
    }
    _argIndex = 2
    _statement.bindLong(_argIndex, limit.toLong())
    _argIndex = 3
    if (start == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, start)
    }
    _argIndex = 4
    if (end == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, end)
    }
    // Lets cancelling the calling coroutine abort the running query.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // `false` means the read runs outside a transaction.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<List<Message>> {
      override fun call(): List<Message> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          // The `OrThrow` lookups fail at once if `SELECT *` lacks a column, rather than silently
          // using defaults as `convertCursorToMessage` does.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
          val _cursorIndexOfMessageTime: Int = getColumnIndexOrThrow(_cursor, "messageTime")
          val _cursorIndexOfFormatMessageTime: Int = getColumnIndexOrThrow(_cursor, "formatMessageTime")
          val _cursorIndexOfFormatMessageTime24Hour: Int = getColumnIndexOrThrow(_cursor, "formatMessageTime24Hour")
          val _cursorIndexOfPinned: Int = getColumnIndexOrThrow(_cursor, "pinned")
          val _cursorIndexOfLoginName: Int = getColumnIndexOrThrow(_cursor, "loginName")
          val _cursorIndexOfUnread: Int = getColumnIndexOrThrow(_cursor, "unread")
          // Sized from the cursor count so the list does not grow while rows are added.
          val _result: MutableList<Message> = ArrayList<Message>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Message
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpMessage: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
            }
            val _tmpMessageTime: String?
            if (_cursor.isNull(_cursorIndexOfMessageTime)) {
              _tmpMessageTime = null
            } else {
              _tmpMessageTime = _cursor.getString(_cursorIndexOfMessageTime)
            }
            val _tmpFormatMessageTime: String?
            if (_cursor.isNull(_cursorIndexOfFormatMessageTime)) {
              _tmpFormatMessageTime = null
            } else {
              _tmpFormatMessageTime = _cursor.getString(_cursorIndexOfFormatMessageTime)
            }
            val _tmpFormatMessageTime24Hour: String?
            if (_cursor.isNull(_cursorIndexOfFormatMessageTime24Hour)) {
              _tmpFormatMessageTime24Hour = null
            } else {
              _tmpFormatMessageTime24Hour = _cursor.getString(_cursorIndexOfFormatMessageTime24Hour)
            }
            val _tmpPinned: Int
            _tmpPinned = _cursor.getInt(_cursorIndexOfPinned)
            val _tmpLoginName: String?
            if (_cursor.isNull(_cursorIndexOfLoginName)) {
              _tmpLoginName = null
            } else {
              _tmpLoginName = _cursor.getString(_cursorIndexOfLoginName)
            }
            val _tmpUnread: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfUnread)
            _tmpUnread = _tmp != 0
            // NULL text columns become "" because `Message` is built with non-null strings.
            _item = Message(_tmpId,_tmpMessage ?: "",_tmpMessageTime ?: "",_tmpFormatMessageTime ?: "",_tmpFormatMessageTime24Hour ?: "",_tmpPinned,_tmpLoginName ?: "",_tmpUnread)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // The query is released once the cursor is closed, so each call to `getAllByDate` uses
          // it for one read only.
          _statement.release()
        }
      }
    })
  }

  /**
   * The keyword is used as a LIKE pattern exactly as given, so the caller must add wildcards:
   * "%hi%" matches any text containing "hi", while plain "hi" matches only a whole value equal to
   * it, ignoring ASCII case. A null keyword makes every LIKE NULL and returns no rows.
   */
  override fun getAllByLogin(
    limit: Int,
    login: String?,
    keyword: String?,
  ): PagingSource<Int, Message> {
    var _argIndex: Int
    // The outer WHERE has no parentheses, but since every ORed condition tests the inner window,
    // only the login's top `limit` rows are searched.
    val _sql: String = "SELECT * FROM (SELECT * FROM message WHERE loginName=? ORDER BY pinned DESC, messageTime DESC LIMIT ?) AS new_table_view WHERE message LIKE ? OR messageTime LIKE ? OR formatMessageTime LIKE ? ORDER BY messageTime DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql.toString(), 5)
    _argIndex = 1
    if (login == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, login)
    }
    _argIndex = 2
    _statement.bindLong(_argIndex, limit.toLong())
    // The same keyword fills placeholders 3, 4 and 5, one each for `message`, `messageTime` and
    // `formatMessageTime`.
    _argIndex = 3
    if (keyword == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, keyword)
    }
    _argIndex = 4
    if (keyword == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, keyword)
    }
    _argIndex = 5
    if (keyword == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, keyword)
    }
    // `CustomView` receives the bound query, the database and the table name, and calls
    // `convertRows` to turn each cursor it reads into a list of messages.
    return object : CustomView<Message>(_statement, db, "message") {
      override fun convertRows(cursor: Cursor): List<Message> {
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(cursor, "id")
        val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(cursor, "message")
        val _cursorIndexOfMessageTime: Int = getColumnIndexOrThrow(cursor, "messageTime")
        val _cursorIndexOfFormatMessageTime: Int = getColumnIndexOrThrow(cursor, "formatMessageTime")
        val _cursorIndexOfFormatMessageTime24Hour: Int = getColumnIndexOrThrow(cursor, "formatMessageTime24Hour")
        val _cursorIndexOfPinned: Int = getColumnIndexOrThrow(cursor, "pinned")
        val _cursorIndexOfLoginName: Int = getColumnIndexOrThrow(cursor, "loginName")
        val _cursorIndexOfUnread: Int = getColumnIndexOrThrow(cursor, "unread")
        // Each call converts the rows that remain after the cursor's current position.
        val _result: MutableList<Message> = ArrayList<Message>(cursor.getCount())
        while (cursor.moveToNext()) {
          val _item: Message
          val _tmpId: Int
          _tmpId = cursor.getInt(_cursorIndexOfId)
          val _tmpMessage: String?
          if (cursor.isNull(_cursorIndexOfMessage)) {
            _tmpMessage = null
          } else {
            _tmpMessage = cursor.getString(_cursorIndexOfMessage)
          }
          val _tmpMessageTime: String?
          if (cursor.isNull(_cursorIndexOfMessageTime)) {
            _tmpMessageTime = null
          } else {
            _tmpMessageTime = cursor.getString(_cursorIndexOfMessageTime)
          }
          val _tmpFormatMessageTime: String?
          if (cursor.isNull(_cursorIndexOfFormatMessageTime)) {
            _tmpFormatMessageTime = null
          } else {
            _tmpFormatMessageTime = cursor.getString(_cursorIndexOfFormatMessageTime)
          }
          val _tmpFormatMessageTime24Hour: String?
          if (cursor.isNull(_cursorIndexOfFormatMessageTime24Hour)) {
            _tmpFormatMessageTime24Hour = null
          } else {
            _tmpFormatMessageTime24Hour = cursor.getString(_cursorIndexOfFormatMessageTime24Hour)
          }
          val _tmpPinned: Int
          _tmpPinned = cursor.getInt(_cursorIndexOfPinned)
          val _tmpLoginName: String?
          if (cursor.isNull(_cursorIndexOfLoginName)) {
            _tmpLoginName = null
          } else {
            _tmpLoginName = cursor.getString(_cursorIndexOfLoginName)
          }
          val _tmpUnread: Boolean
          val _tmp: Int
          _tmp = cursor.getInt(_cursorIndexOfUnread)
          _tmpUnread = _tmp != 0
          _item = Message(_tmpId,_tmpMessage ?: "",_tmpMessageTime ?: "",_tmpFormatMessageTime ?: "",_tmpFormatMessageTime24Hour ?: "",_tmpPinned,_tmpLoginName ?: "",_tmpUnread)
          _result.add(_item)
        }
        return _result
      }
    }
  }

  /**
   * The caller builds the whole SQL, so the rows may hold any subset of columns; that is why they
   * go through the tolerant `convertCursorToMessage`.
   */
  override fun getAllByLoginSQL(sqlQuery: SupportSQLiteQuery): PagingSource<Int, Message> {
    val _sql: String = sqlQuery.sql
    // The argument count comes from sqlQuery itself, so its SQL and its bindings must agree.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, sqlQuery.argCount)
    // Copies the caller's bound arguments into the pooled Room query, in their original order.
    sqlQuery.bindTo(_statement)
    return object : CustomView<Message>(_statement, db, "message") {
      override fun convertRows(cursor: Cursor): List<Message> {
        val _result: MutableList<Message> = ArrayList<Message>(cursor.getCount())
        while (cursor.moveToNext()) {
          _result.add(convertCursorToMessage(cursor))
        }
        return _result
      }
    }
  }

  /**
   * Reads the rows of every login with no ORDER BY, so the order of the list is whatever SQLite
   * returns.
   */
  override suspend fun getAllMessage(): List<Message> {
    var _argIndex: Int
    val _sql: String = "SELECT * FROM message"
    // No placeholders, so the query is acquired with zero arguments.
    _argIndex = 0
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql.toString(), _argIndex)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<List<Message>> {
      override fun call(): List<Message> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
          val _cursorIndexOfMessageTime: Int = getColumnIndexOrThrow(_cursor, "messageTime")
          val _cursorIndexOfFormatMessageTime: Int = getColumnIndexOrThrow(_cursor, "formatMessageTime")
          val _cursorIndexOfFormatMessageTime24Hour: Int = getColumnIndexOrThrow(_cursor, "formatMessageTime24Hour")
          val _cursorIndexOfPinned: Int = getColumnIndexOrThrow(_cursor, "pinned")
          val _cursorIndexOfLoginName: Int = getColumnIndexOrThrow(_cursor, "loginName")
          val _cursorIndexOfUnread: Int = getColumnIndexOrThrow(_cursor, "unread")
          val _result: MutableList<Message> = ArrayList<Message>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Message
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpMessage: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
            }
            val _tmpMessageTime: String?
            if (_cursor.isNull(_cursorIndexOfMessageTime)) {
              _tmpMessageTime = null
            } else {
              _tmpMessageTime = _cursor.getString(_cursorIndexOfMessageTime)
            }
            val _tmpFormatMessageTime: String?
            if (_cursor.isNull(_cursorIndexOfFormatMessageTime)) {
              _tmpFormatMessageTime = null
            } else {
              _tmpFormatMessageTime = _cursor.getString(_cursorIndexOfFormatMessageTime)
            }
            val _tmpFormatMessageTime24Hour: String?
            if (_cursor.isNull(_cursorIndexOfFormatMessageTime24Hour)) {
              _tmpFormatMessageTime24Hour = null
            } else {
              _tmpFormatMessageTime24Hour = _cursor.getString(_cursorIndexOfFormatMessageTime24Hour)
            }
            val _tmpPinned: Int
            _tmpPinned = _cursor.getInt(_cursorIndexOfPinned)
            val _tmpLoginName: String?
            if (_cursor.isNull(_cursorIndexOfLoginName)) {
              _tmpLoginName = null
            } else {
              _tmpLoginName = _cursor.getString(_cursorIndexOfLoginName)
            }
            val _tmpUnread: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfUnread)
            _tmpUnread = _tmp != 0
            _item = Message(_tmpId,_tmpMessage ?: "",_tmpMessageTime ?: "",_tmpFormatMessageTime ?: "",_tmpFormatMessageTime24Hour ?: "",_tmpPinned,_tmpLoginName ?: "",_tmpUnread)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns the oldest `messageTime` within the login's top `limit` window. Example: limit 2 with
   * unpinned times 5, 4 and 3 keeps 5 and 4 and returns 4. It returns null when the login has no
   * rows.
   */
  override suspend fun getFirstMessageTime(limit: Int, login: String?): String? {
    var _argIndex: Int
    val _sql: String = "SELECT messageTime FROM (SELECT * FROM message WHERE loginName=? ORDER BY pinned DESC, messageTime DESC LIMIT ?) AS new_table_view ORDER BY messageTime ASC LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql.toString(), 2)
    _argIndex = 1
    if (login == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, login)
    }
    _argIndex = 2
    _statement.bindLong(_argIndex, limit.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<String?> {
      override fun call(): String? {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _result: String?
          if (_cursor.moveToFirst()) {
            // Column 0 is the only selected column, `messageTime`; a stored NULL also yields null.
            if (_cursor.isNull(0)) {
              _result = null
            } else {
              _result = _cursor.getString(0)
            }
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * `CASE unread WHEN ? THEN 1 END` yields 1 for rows whose `unread` equals the bound value and
   * NULL otherwise, and COUNT skips NULLs. Example: with `unread` true and a window of 10 rows, 3
   * of them unread, the result is Unread(3, 10).
   */
  override fun getUnreadCount(
    limit: Int,
    login: String?,
    unread: Boolean,
  ): Flow<Unread> {
    var _argIndex: Int
    val _sql: String = "SELECT COUNT(CASE unread WHEN ? THEN 1 END) AS unread, COUNT(*) AS total FROM (SELECT * FROM message WHERE loginName=? ORDER BY pinned DESC, messageTime DESC LIMIT ?) AS new_table_view WHERE loginName=?"
    var _argCount: Int = 4
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql.toString(), _argCount)
    _argIndex = 1
    // The flag is bound as 1 or 0 to match how `unread` is stored.
    val _tmp: Int = if (unread) 1 else 0
    _statement.bindLong(_argIndex, _tmp.toLong())
    _argIndex = 2
    if (login == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, login)
    }
    _argIndex = 3
    _statement.bindLong(_argIndex, limit.toLong())
    // The login is bound a second time for the outer WHERE, which sees only rows of that login
    // anyway.
    _argIndex = 4
    if (login == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, login)
    }
    // The flow runs the callable again each time Room reports a change to the `message` table, so
    // the counts follow every write.
    val _result = CoroutinesRoom.createFlow(
      db,
      false,
      arrayOf("message"),
      object : Callable<Unread?> {
        // The same statement serves every emission, so it cannot be released after each `call`; it
        // is released only when the callable itself is reclaimed.
        protected fun finalize() {
          _statement.release()
        }

        override fun call(): Unread? {
          val _cursor: Cursor = query(db, _statement, false, null)
          try {
            val _result: Unread?
            if (_cursor.moveToFirst()) {
              val _tmpUnread: Int
              _tmpUnread = _cursor.getInt(0)
              val _tmpTotal: Int
              _tmpTotal = _cursor.getInt(1)
              // Column 0 is the matching count and column 1 the window total, in the order of the
              // SELECT.
              _result = Unread(_tmpUnread,_tmpTotal)
            } else {
              _result = null
            }
            return _result
          } finally {
            _cursor.close()
          }
        }
      }
    )
    // Drops null emissions, so collectors receive only `Unread` values.
    return _result.filterNotNull()
  }

  /**
   * This DAO needs no type converters, so the list is empty.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}

/*
 * Implements AppDatabase on top of Room: it supplies the open helper that creates, migrates and
 * validates the schema at version 7, an invalidation tracker over the three tables, and DAOs built
 * on first use. RoomOpenHelper compares the identity hash stored in room_master_table and the file
 * version with the values given here. On a create it calls createAllTables. On an upgrade it runs
 * onPreMigrate, the migrations and onPostMigrate, then checks the result with onValidateSchema.
 * onOpen follows in every case. clearAllTables empties all three tables in one transaction, then
 * checkpoints the write-ahead log and vacuums.
 */
package cc.quarovo.vpager.db

import android.database.Cursor
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first request and then reused. lazy's default synchronized mode yields
   * one instance per database even when calls run at the same time.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this@AppDatabase_Impl)
  }

  private val _remoteKeyDao: Lazy<RemoteKeyDao> = lazy {
    RemoteKeyDao_Impl(this@AppDatabase_Impl)
  }

  private val _notifiedDao: Lazy<NotifiedDao> = lazy {
    NotifiedDao_Impl(this@AppDatabase_Impl)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // 7 is the schema version that RoomOpenHelper compares with the file's stored version to
    // choose between create, migrate or a plain open.
    val _openCallback: RoomOpenHelper.Delegate = object : RoomOpenHelper.Delegate(7) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // The key is the pair (id, loginName), so the same id can be stored once for each login
        // name. The columns here must agree with the expectations built in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER NOT NULL, `message` TEXT NOT NULL, `messageTime` TEXT NOT NULL, `formatMessageTime` TEXT NOT NULL, `formatMessageTime24Hour` TEXT NOT NULL, `pinned` INTEGER NOT NULL, `loginName` TEXT NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`id`, `loginName`))")
        // With loginName as the sole key, remote_keys holds at most one row per login name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `remote_keys` (`loginName` TEXT NOT NULL, `messageId` INTEGER NOT NULL, PRIMARY KEY(`loginName`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `notified` (`id` INTEGER NOT NULL, `loginName` TEXT NOT NULL, PRIMARY KEY(`id`, `loginName`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 stores the schema identity hash, which is the same string passed to
        // RoomOpenHelper below, so a later open can detect a schema that differs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ca75b643cfcbe096aada04b69d35306e')")
      }

      // Drops only the three entity tables and leaves room_master_table, whose row is rewritten by
      // INSERT OR REPLACE when createAllTables runs.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `message`")
        db.execSQL("DROP TABLE IF EXISTS `remote_keys`")
        db.execSQL("DROP TABLE IF EXISTS `notified`")
        // mCallbacks is null when no callbacks were registered. Otherwise each callback runs in
        // list order.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i: Int in _callbacks.indices) {
            _callbacks.get(_i).onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i: Int in _callbacks.indices) {
            _callbacks.get(_i).onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is set before the invalidation tracker is initialised and before user
        // callbacks run, so both work against the open database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i: Int in _callbacks.indices) {
            _callbacks.get(_i).onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Stale FTS content sync triggers are dropped before migrating.
        val triggerNames: Set<String> = buildSet {
          // Trigger names are first collected into a set and the cursor is closed before any DROP
          // runs, so the schema is not changed while it is being read.
          val cursor: Cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'")
          cursor.use {
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (trigger: String in triggerNames) {
          // Only triggers with this prefix are dropped. Any other trigger in the file stays.
          if (trigger.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS " + trigger)
          }
        }
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Each table is compared whole, columns plus empty foreign-key and index sets, against
      // TableInfo.read of the live file. The first mismatch returns a failing result that carries
      // both descriptions. In each Column, the fourth argument is the column's place in the
      // primary key, with 0 meaning it is not part of the key. For example, id 1 and loginName 2
      // mirror PRIMARY KEY(id, loginName).
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsMessage: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
        _columnsMessage.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsMessage.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsMessage.put("messageTime", TableInfo.Column("messageTime", "TEXT", true, 0, null, 1))
        _columnsMessage.put("formatMessageTime", TableInfo.Column("formatMessageTime", "TEXT", true, 0, null, 1))
        _columnsMessage.put("formatMessageTime24Hour", TableInfo.Column("formatMessageTime24Hour", "TEXT", true, 0, null, 1))
        _columnsMessage.put("pinned", TableInfo.Column("pinned", "INTEGER", true, 0, null, 1))
        _columnsMessage.put("loginName", TableInfo.Column("loginName", "TEXT", true, 2, null, 1))
        _columnsMessage.put("unread", TableInfo.Column("unread", "INTEGER", true, 0, null, 1))
        val _foreignKeysMessage: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesMessage: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoMessage: TableInfo = TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage)
        val _existingMessage: TableInfo = TableInfo.read(db, "message")
        if (!_infoMessage.equals(_existingMessage)) {
          return RoomOpenHelper.ValidationResult(false, """
              |message(cc.quarovo.vpager.db.Message).
              | Expected:
              |""".trimMargin() + _infoMessage + """
              |
              | Found:
              |""".trimMargin() + _existingMessage)
        }
        // remote_keys has a single-column key, so loginName is at position 1 here, whereas in
        // message it is at position 2.
        val _columnsRemoteKeys: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsRemoteKeys.put("loginName", TableInfo.Column("loginName", "TEXT", true, 1, null, 1))
        _columnsRemoteKeys.put("messageId", TableInfo.Column("messageId", "INTEGER", true, 0, null, 1))
        val _foreignKeysRemoteKeys: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesRemoteKeys: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoRemoteKeys: TableInfo = TableInfo("remote_keys", _columnsRemoteKeys, _foreignKeysRemoteKeys,
            _indicesRemoteKeys)
        val _existingRemoteKeys: TableInfo = TableInfo.read(db, "remote_keys")
        if (!_infoRemoteKeys.equals(_existingRemoteKeys)) {
          return RoomOpenHelper.ValidationResult(false, """
              |remote_keys(cc.quarovo.vpager.db.RemoteKey).
              | Expected:
              |""".trimMargin() + _infoRemoteKeys + """
              |
              | Found:
              |""".trimMargin() + _existingRemoteKeys)
        }
        val _columnsNotified: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsNotified.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsNotified.put("loginName", TableInfo.Column("loginName", "TEXT", true, 2, null, 1))
        val _foreignKeysNotified: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesNotified: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoNotified: TableInfo = TableInfo("notified", _columnsNotified, _foreignKeysNotified,
            _indicesNotified)
        val _existingNotified: TableInfo = TableInfo.read(db, "notified")
        if (!_infoNotified.equals(_existingNotified)) {
          return RoomOpenHelper.ValidationResult(false, """
              |notified(cc.quarovo.vpager.db.Notified).
              | Expected:
              |""".trimMargin() + _infoNotified + """
              |
              | Found:
              |""".trimMargin() + _existingNotified)
        }
        // Reached only when all three tables match.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }
    // The same hash that createAllTables writes into room_master_table. A stored hash that differs
    // marks the file's schema as not the one this code expects.
    val _sqliteConfig: RoomOpenHelper = RoomOpenHelper(config, _openCallback, "ca75b643cfcbe096aada04b69d35306e")
    // The platform helper is built by the factory in config, uses the name config.name, and is
    // driven by RoomOpenHelper, which forwards create, upgrade and open events to _openCallback.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_sqliteConfig).build())
    return _helper
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // There are no shadow tables or views, so both maps are empty and only the three base tables
    // are watched for changes.
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "message", "remote_keys", "notified")
  }

  /**
   * super.assertNotMainThread rejects a call made on the main thread.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // The three deletes commit together or not at all.
      _db.execSQL("DELETE FROM `message`")
      _db.execSQL("DELETE FROM `remote_keys`")
      _db.execSQL("DELETE FROM `notified`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs only after the transaction has ended. VACUUM is skipped while an outer transaction is
      // still open, because SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    // Keyed by DAO interface, each entry lists the converter classes that the DAO implementation
    // reports it needs.
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(MessageDao::class.java, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RemoteKeyDao::class.java, RemoteKeyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotifiedDao::class.java, NotifiedDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty, and getAutoMigrations returns no migrations, so upgrades rely only on the
   * hand-written migrations in AppDatabase.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call builds MessageDao_Impl bound to this database, and later calls return that same
   * instance.
   */
  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun remoteKeyDao(): RemoteKeyDao = _remoteKeyDao.value

  public override fun notifiedDao(): NotifiedDao = _notifiedDao.value
}

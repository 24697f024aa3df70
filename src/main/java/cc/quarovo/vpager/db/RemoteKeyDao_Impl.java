/*
 * Implements RemoteKeyDao on a Room database, running each operation as a Callable through
 * CoroutinesRoom.execute so the continuation resumes with its result. The constructor builds two
 * reusable pieces, an insertion adapter for writes and a shared DELETE statement, and both live as
 * long as this object. The lookup instead acquires a fresh pooled query per call. Insert and
 * delete each run in their own transaction, so a failure leaves the table unchanged. The methods
 * share only the database handle and need no call order.
 */
package cc.quarovo.vpager.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RemoteKeyDao_Impl implements RemoteKeyDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<RemoteKey> __insertionAdapterOfRemoteKey;
    /**
     * Compiled once and reused. Acquire and release must pair so that the next deleteByLogin call
     * can take the statement again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByLogin;

    public RemoteKeyDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfRemoteKey = new EntityInsertionAdapter<RemoteKey>(db) {

            public String createQuery() {
                // OR REPLACE removes any row that clashes on a uniqueness constraint before
                // inserting, so saving a new key for a login whose row clashes overwrites it
                // rather than failing.
                return "INSERT OR REPLACE INTO `remote_keys` (`loginName`,`messageId`) VALUES (?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, RemoteKey value) {
                // A null login binds SQL NULL; the message id is widened from int to long because
                // bindLong is the only integer binder.
                if (value.getLoginName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getLoginName());
                }
                statement.bindLong(2, (long) value.getMessageId());
            }
        };
        this.__preparedStmtOfDeleteByLogin = new SharedSQLiteStatement(db) {

            public String createQuery() {
                return "DELETE FROM remote_keys WHERE loginName = ?";
            }
        };
    }

    /**
     * Returns an empty list because the columns are a string and an int, which need no type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // cc.quarovo.vpager.db.RemoteKeyDao
    public Object insert(final RemoteKey remoteKey, Continuation<? super Unit> continuation) {
        // Writes run with the transaction flag set, and the begin/end pair inside means an
        // exception skips setTransactionSuccessful and rolls the insert back.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                RemoteKeyDao_Impl.this.__db.beginTransaction();
                try {
                    RemoteKeyDao_Impl.this.__insertionAdapterOfRemoteKey.insert(remoteKey);
                    RemoteKeyDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RemoteKeyDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // cc.quarovo.vpager.db.RemoteKeyDao
    public Object remoteKeyByLogin(String loginName, Continuation<? super RemoteKey> continuation) {
        // A null login binds NULL, and since loginName = NULL is never true in SQL, the lookup
        // then resolves to null.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM remote_keys WHERE loginName = ?", 1);
        if (loginName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, loginName);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<RemoteKey>() {

            public RemoteKey call() throws Exception {
                Cursor cursor = DBUtil.query(RemoteKeyDao_Impl.this.__db, statement, false, null);
                try {
                    int loginNameIndex = CursorUtil.getColumnIndex(cursor, "loginName");
                    int messageIdIndex = CursorUtil.getColumnIndex(cursor, "messageId");
                    RemoteKey remoteKey = null;
                    // Only the first row is read; with no matching row the continuation receives
                    // null instead of a RemoteKey.
                    if (cursor.moveToFirst()) {
                        // A row stored as login "a" with message id 12 comes back as
                        // RemoteKey("a", 12), and a NULL loginName column becomes a null field.
                        remoteKey = new RemoteKey(cursor.isNull(loginNameIndex) ? null : cursor.getString(loginNameIndex), cursor.getInt(messageIdIndex));
                    }
                    return remoteKey;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // cc.quarovo.vpager.db.RemoteKeyDao
    public Object deleteByLogin(final String loginName, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The shared statement is bound before the transaction starts, and the finally
                // below hands it back whether or not the delete succeeds.
                SupportSQLiteStatement statement = RemoteKeyDao_Impl.this.__preparedStmtOfDeleteByLogin.acquire();
                if (loginName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, loginName);
                }
                // Deleting zero rows is not an error: an unknown login simply commits an empty
                // change.
                RemoteKeyDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RemoteKeyDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RemoteKeyDao_Impl.this.__db.endTransaction();
                    // Release follows endTransaction so the statement is returned only after its
                    // work is committed or rolled back.
                    RemoteKeyDao_Impl.this.__preparedStmtOfDeleteByLogin.release(statement);
                }
            }
        }, continuation);
    }
}

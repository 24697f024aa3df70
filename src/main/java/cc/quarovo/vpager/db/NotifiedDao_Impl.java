/*
 * Implements NotifiedDao on a Room database by wrapping each call in a Callable that
 * CoroutinesRoom.execute runs off the caller's thread, resuming the given continuation with the
 * result. Writes go through one insertion adapter built in the constructor and reused for every
 * insert. Each read acquires its own pooled query, binds the login name, and reads the cursor
 * inside the callable. The methods share only the database handle, so they can be called in any
 * order.
 */
package cc.quarovo.vpager.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NotifiedDao_Impl implements NotifiedDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Notified> __insertionAdapterOfNotified;

    public NotifiedDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfNotified = new EntityInsertionAdapter<Notified>(db) {

            public String createQuery() {
                // OR IGNORE turns an insert that breaks a uniqueness constraint into a silent
                // no-op, so inserting the same row twice keeps one row and throws nothing.
                return "INSERT OR IGNORE INTO `notified` (`id`,`loginName`) VALUES (?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, Notified value) {
                statement.bindLong(1, (long) value.getId());
                // A null login name binds SQL NULL instead of failing; bind indices are 1-based
                // and follow the column order in createQuery.
                if (value.getLoginName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLoginName());
                }
            }
        };
    }

    /**
     * Returns an empty list because both columns are plain int and string and need no type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // cc.quarovo.vpager.db.NotifiedDao
    public Object insert(final Notified notified, Continuation<? super Unit> continuation) {
        // The explicit begin/end wraps the adapter call, so if the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls it back.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                NotifiedDao_Impl.this.__db.beginTransaction();
                try {
                    NotifiedDao_Impl.this.__insertionAdapterOfNotified.insert(notified);
                    NotifiedDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NotifiedDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // cc.quarovo.vpager.db.NotifiedDao
    public Object getAll(String loginName, Continuation<? super List<Notified>> continuation) {
        // The query is acquired outside the callable and released in its finally, so each getAll
        // call uses one pooled statement for exactly one run.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM notified WHERE loginName=? ORDER BY id DESC", 1);
        // Binding NULL yields an empty list, because loginName=NULL is never true in SQL.
        if (loginName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, loginName);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<Notified>>() {

            public List<Notified> call() throws Exception {
                Cursor cursor = DBUtil.query(NotifiedDao_Impl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndex(cursor, "id");
                    int loginNameIndex = CursorUtil.getColumnIndex(cursor, "loginName");
                    // Sizing the list to the row count avoids regrowth while it is filled.
                    ArrayList list = new ArrayList(cursor.getCount());
                    // Rows arrive in the ORDER BY id DESC order, so stored ids 3, 9 and 5 come
                    // back as 9, 5, 3.
                    while (cursor.moveToNext()) {
                        list.add(new Notified(cursor.getInt(idIndex), cursor.isNull(loginNameIndex) ? null : cursor.getString(loginNameIndex)));
                    }
                    return list;
                } finally {
                    // The cursor is closed and the query returned to the pool even if reading a
                    // row throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // cc.quarovo.vpager.db.NotifiedDao
    public Object searchNotificationId(String loginName, int id, Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id FROM notified WHERE loginName = ? AND id = ?", 2);
        if (loginName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, loginName);
        }
        statement.bindLong(2, (long) id);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<Integer>() {

            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(NotifiedDao_Impl.this.__db, statement, false, null);
                try {
                    // Gives the id itself when a row matches and null otherwise, so callers get a
                    // found/not-found answer: with login "a" and id 42 stored, asking for 42
                    // yields 42 and asking for 43 yields null.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}

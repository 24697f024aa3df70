/*
 * Bridges SQLiteOpenHelper's lifecycle events to Room's SupportSQLiteOpenHelper.Callback. Every
 * event wraps the raw database through wrapped, which caches one FrameworkSQLiteDatabase in the
 * shared DatabaseHolder and replaces it only when the platform passes a database the cached
 * wrapper does not delegate to.
 */
package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

/**
 * The SQLiteOpenHelper behind a framework open helper (sqlite-framework keeps its own internal):
 * each event is handed to Room's callback with the database wrapped, one wrapper per database.
 */
public final class OpenHelper extends SQLiteOpenHelper {
    private final DatabaseHolder holder;
    private final SupportSQLiteOpenHelper.Callback callback;

    public OpenHelper(Context context, String name, DatabaseHolder holder, SupportSQLiteOpenHelper.Callback callback) {
        // The schema version comes from the callback, so the platform compares the file's version
        // with Room's and picks onCreate, onUpgrade or onDowngrade; no cursor factory is given.
        super(context, name, null, callback.version);
        this.holder = holder;
        this.callback = callback;
    }

    private SupportSQLiteDatabase wrapped(SQLiteDatabase db) {
        SupportSQLiteDatabase database = holder.database;
        // A fresh wrapper is made when the holder is empty, holds another type, or wraps a
        // different SQLiteDatabase. Otherwise the earlier wrapper is handed back, so every
        // callback sees the same object.
        if (!(database instanceof FrameworkSQLiteDatabase) || !((FrameworkSQLiteDatabase) database).isDelegate(db)) {
            holder.database = new FrameworkSQLiteDatabase(db);
        }
        return holder.database;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Configure runs first on every open, so the wrapper made here is normally reused by the
        // events that follow.
        callback.onConfigure(wrapped(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(wrapped(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(wrapped(db), oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onDowngrade(wrapped(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        callback.onOpen(wrapped(db));
    }
}

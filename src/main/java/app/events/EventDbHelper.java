/*
 * Owns the SQLite file holding one events table with an autoincrement _id, an integer version and
 * the event text. The readable and writable getters record the last handle they opened. This lets
 * query, insert and delete check that the handle is open, and return null, -1 or 0 instead of
 * using a closed one.
 */
package app.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {

    /**
     * Last handle returned by either getter; close and isDatabaseOpen act only on this one.
     */
    public SQLiteDatabase database;

    public boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    public EventDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS keeps creation from failing when the table is already present.
        sqLiteDatabase.execSQL(TABLE_CREATE_CMD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        database = super.getReadableDatabase();
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        database = super.getWritableDatabase();
        return database;
    }

    @Override
    public synchronized void close() {
        if (isDatabaseOpen()) {
            database.close();
        }
    }

    public Cursor queryEvents(String[] columns, String orderBy, String limit) {
        final SQLiteDatabase db = getReadableDatabase();
        if (!isDatabaseOpen()) return null;
        return db.query(
                EVENT_TABLE_NAME,
                columns,
                null,
                null,
                null,
                null,
                orderBy,
                limit
        );
    }

    public long insertEvent(ContentValues cv) {
        final SQLiteDatabase db = getWritableDatabase();
        if (!isDatabaseOpen()) return -1;
        // insertOrThrow raises an SQLException on failure instead of returning -1, so -1 here only
        // means the database was not open.
        return db.insertOrThrow(
                EVENT_TABLE_NAME,
                null,
                cv
        );
    }

    public int deleteRows(String where, String[] whereArgs) {
        final SQLiteDatabase db = getWritableDatabase();
        if (!isDatabaseOpen()) return 0;
        int deletedRows = 0;

        // The delete runs inside a transaction. If it throws, endTransaction in the finally block
        // rolls it back, because setTransactionSuccessful was never reached.
        db.beginTransaction();

        try {
            deletedRows = db.delete(
                    EVENT_TABLE_NAME,
                    where,
                    whereArgs
            );
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deletedRows;
    }

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "events.db";

    static final String EVENT_TABLE_NAME = "events";
    static final String PRIMARY_KEY = "_id";
    static final String COLUMN_NAME_EVENT = "event";
    static final String VERSION = "version";

    private static final String TABLE_CREATE_CMD = "CREATE TABLE IF NOT EXISTS " +
            EVENT_TABLE_NAME + " (" +
            PRIMARY_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            VERSION + " INTEGER," +
            COLUMN_NAME_EVENT + " TEXT)";
}

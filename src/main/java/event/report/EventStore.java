/*
 * Queues event contents in one SQLite table whose autoincrement ids grow with each insert, so
 * loadAll's id order is insertion order. Callers insert content, later load the whole queue and
 * delete the rows they handled; these methods are synchronized on the helper, so they don't
 * interleave on one instance. initTable may run again safely, since the table is only created when
 * absent.
 */
package event.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * SQLite store of the events waiting for upload, oldest first.
 */
public class EventStore extends SQLiteOpenHelper {
    private static final String TABLE = "events";

    private EventStore(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static EventStore open(Context context, String name, int version) {
        // Each call builds a new helper over the application context, so the helper keeps no
        // activity alive.
        return new EventStore(context.getApplicationContext(), name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void initTable() {
        initTable(getWritableDatabase());
    }

    private void initTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
    }

    /** The new row's id, -1 on failure. */
    public synchronized long insert(String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** Deletes the records' rows (by their ids). */
    public synchronized void deleteAll(Collection<EventRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // All deletes commit together; when one throws, setTransactionSuccessful is skipped and
        // endTransaction rolls every one back.
        try {
            for (EventRecord record : records) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(record.timestamp)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<EventRecord> loadAll() {
        List<EventRecord> records = new ArrayList<>();
        // try-with-resources closes the cursor; getLong(0) and getString(1) follow the
        // projection's order, and an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "content"}, null, null, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                records.add(new EventRecord(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return records;
    }
}

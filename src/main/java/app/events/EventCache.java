/*
 * Stores analytics events as JSON text in a local SQLite table, and reads, counts and deletes them
 * through EventDbHelper. init must run first: it creates the helper and captures the app version
 * code stamped on each inserted row. Reads return the newest version first, then the newest row
 * id. Database errors are caught and logged or ignored rather than thrown.
 */
package app.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.flags.DebugFlags;
import json.JsonValue;
import support.LogUtils;
import app.util.DeviceUtils;

/**
 * 事件缓存管理
 */
public class EventCache {
    public static final String TAG = "a";

    public EventDbHelper dbHelper;

    /**
     * App version code read in init and written into each new row's version column.
     */
    public int version;

    /**
     * Projections passed to EventDbHelper.queryEvents.
     */
    public static final String[] COLUMNS = {"_id", "event", "version"};
    public static final String[] COUNT_COLUMN = {"count(*)"};

    /**
     * Returns null for a null event; otherwise returns a two-column row holding the event text and
     * version.
     */
    public static ContentValues buildValues(String event, int version) {
        ContentValues cv = null;
        if (event != null) {
            cv = new ContentValues(2);
            cv.put("event", event);
            cv.put("version", version);
        }
        return cv;
    }

    public boolean logEvent(JsonValue event) {
        try {
            String json = event.toString();
            // Empty JSON text is skipped, but the method still returns true.
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Insert errors are swallowed, so true means the event was serialized, not
                    // that it was stored.
                    dbHelper.insertEvent(buildValues(json, version));
                } catch (Throwable e) {
                    // 写入失败时忽略
                }
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // Reached only when serializing throws, which includes a null event.
            return false;
        }
    }

    public final void deleteByIds(List<String> ids) {
        try {
            // Builds a literal id list, e.g. ids 3, 7 and 9 give "_id IN (3,7,9)"; no whereArgs
            // are bound.
            StringBuilder where = new StringBuilder(EventDbHelper.PRIMARY_KEY)
                    .append(" IN (");

            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    where.append(",");
                }
                where.append(ids.get(i));
            }

            where.append(")");

            dbHelper.deleteRows(where.toString(), null);
        } catch (Throwable e) {
            if (DebugFlags.enabled) {
                LogUtils.error(TAG, "clearEvents: " + e);
            }
        }
    }

    public void deleteEvents(List<EventRecord> events) {
        if (events != null) {
            final int size = events.size();
            if (size > 0) {
                final List<String> ids = new ArrayList<>(size);
                for (EventRecord event : events) {
                    // Records without an id are skipped because they cannot match any _id.
                    if (!TextUtils.isEmpty(event.id)) {
                        ids.add(event.id);
                    }
                }

                deleteByIds(ids);
            }
        }
    }

    public int countEvents() {
        int totalCnt = 0;

        // try-with-resources closes the cursor. A null cursor, which means the database is not
        // open, leaves the count at 0.
        try (Cursor cursor = dbHelper.queryEvents(EventCache.COUNT_COLUMN, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(COUNT_COLUMN[0]);
                    totalCnt = cursor.getInt(columnIndex);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryTotalCnt: " + e);
        }

        return totalCnt;
    }

    public void init(Context context) {
        dbHelper = new EventDbHelper(context);
        version = DeviceUtils.getAppVersionCode(context);
    }

    // 按版本和ID倒序读取最新事件，numberOfEvents不大于0时不限制数量
    @NonNull
    public List<EventRecord> loadEvents(int numberOfEvents) {
        // Rows from a newer app version sort ahead of any row from an older one, whatever their
        // ids.
        try (Cursor cursor = dbHelper.queryEvents(EventCache.COLUMNS, "version DESC, _id DESC", numberOfEvents > 0 ? String.valueOf(numberOfEvents) : null)) {
            if (cursor != null) {
                int cnt = cursor.getCount();
                if (DebugFlags.enabled) {
                    LogUtils.info(TAG, "loadLastEvents: db total count: " + cnt);
                }

                if (cnt > 0) {
                    List<EventRecord> events = new ArrayList<>();

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        EventRecord event = new EventRecord();
                        event.id = cursor.getString(cursor.getColumnIndex(EventDbHelper.PRIMARY_KEY));
                        event.event = cursor.getString(cursor.getColumnIndex(EventDbHelper.COLUMN_NAME_EVENT));
                        event.version = cursor.getInt(cursor.getColumnIndex(EventDbHelper.VERSION));
                        events.add(event);
                        cursor.moveToNext();
                    }

                    return events;
                }
            }
        } catch (Throwable e) {
            if (DebugFlags.enabled) {
                LogUtils.error("Exception while loading events: ", e.getMessage());
            }
        }

        // No rows, a null cursor or an exception all yield an immutable empty list.
        return Collections.emptyList();
    }
}

/*
 * One shared, thread-safe list of ItemRecords; callers add to and iterate the public field
 * directly, and each iteration sees a snapshot.
 */
package tracking;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import records.ItemRecord;

/** The items the report tasks (app/tasks) report on. */
public final class EntryRegistry {
    private static final EntryRegistry instance = new EntryRegistry();

    public final Collection<ItemRecord> records = new CopyOnWriteArrayList<>();

    public static EntryRegistry getInstance() {
        return instance;
    }
}

package records;

import items.ReportItem;

/** An entry of EntryRegistry: a report task's key and its item. */
public class ItemRecord {
    public final String id;
    public final ReportItem item;

    public ItemRecord(String id, ReportItem item) {
        this.id = id;
        this.item = item;
    }
}

/*
 * Pairs one event's text with the number that EventReporter uses as its store row id.
 */
package event.report;

public class EventRecord {
    /**
     * Despite its name, EventReporter stores the row id returned by the store here, or 0 when no
     * row was written. reloadEvents removes duplicates by this value.
     */
    public long timestamp;
    public String eventContent;

    public EventRecord(long timestamp, String eventContent) {
        this.timestamp = timestamp;
        this.eventContent = eventContent;
    }
}

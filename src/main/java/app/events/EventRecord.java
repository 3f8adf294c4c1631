/*
 * One row read back from the events table: id as text, version and JSON.
 */
package app.events;

public class EventRecord {
    public String id;
    public int version;
    public String event;
}

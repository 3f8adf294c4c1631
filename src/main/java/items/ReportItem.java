package items;

/**
 * A tracked item: when it was created, how far it has been reported, and the event name it is
 * reported under.
 */
public class ReportItem {
    public enum ItemStatus { updated, published }

    public final String target;
    public final long timestamp;
    public ItemStatus state;

    public ReportItem(String target, long timestamp) {
        this.target = target;
        this.timestamp = timestamp;
    }

    public String getTarget() {
        return target;
    }
}

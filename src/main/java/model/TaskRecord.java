package model;

/**
 * The "extra info" of a placement rule, shared by the rule and every ad of its groups, carried
 * into the events reported about them: country, request id, abt group, placement id, ad type,
 * rule id and abt id of the configuration.
 */
public class TaskRecord {
    private String name;
    private String path;
    private int count;
    private String desc;
    private int level;
    private long size;
    private long time;

    /** The country the configuration was served for. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The configuration's request id. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The abt group: 1 for the bundled configuration, 0 for a served one. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The placement id. */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The placement's ad type. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The rule id. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The abt id. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

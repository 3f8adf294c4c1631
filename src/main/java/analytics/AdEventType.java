/*
 * A fixed table of ad event kinds. Each constant stores three values in its constructor, and plain
 * getters read them back. Report ids run from 1 to 21 in declaration order, one id per constant.
 * Only the first seven constants, REGISTER through CUSTOMER_CHANNEL, have flag 0.
 */
package analytics;

/**
 * The ad SDK's event types: the name sent as "event", whether the event is sent only when the
 * configuration lists its id (flag 1; flag 0 always) and that id.
 */
public enum AdEventType {
    REGISTER("register", 0, 1),
    INITIALIZE("initialize", 0, 2),
    SESSION("session", 0, 3),
    INTERACT_LAUNCH("interact_launch", 0, 4),
    UPDATE_VERSION("update_version", 0, 5),
    UPDATE_CONFIG("update_config", 0, 6),
    CUSTOMER_CHANNEL("customer_channel", 0, 7),
    /**
     * From SHOULD_SHOW onward every type has flag 1, so each one is sent only when the
     * configuration lists its id.
     */
    SHOULD_SHOW("should_show", 1, 8),
    SHOW_REQUEST("show_request", 1, 9),
    SHOW_RESULT("show_result", 1, 10),
    AD_CLICK("ad_click", 1, 11),
    AD_SHOW_CLICK("ad_show_click", 1, 12),
    AD_ERROR_CLICK("ad_error_click", 1, 13),
    AD_AWARD("ad_award", 1, 14),
    PING_BACK("ping_back", 1, 15),
    BANNER_FILL_REFRESH("banner_fill_refresh", 1, 16),
    BANNER_SHOW_REFRESH("banner_show_refresh", 1, 17),
    ENQUIRY_PRICE_RESULT("enquiry_price_result", 1, 18),
    ENQUIRY_PRICE_WIN("enquiry_price_win", 1, 19),
    INSTANCE_REQUEST_STATUS("instance_request_status", 1, 20),
    WATERFALL_REQUEST_RESULT("waterfall_request_result", 1, 21);

    private final String name;
    private final int flag;
    private final int reportEventId;

    AdEventType(String name, int flag, int reportEventId) {
        this.name = name;
        this.flag = flag;
        this.reportEventId = reportEventId;
    }

    /**
     * This returns the lowercase wire string: SHOW_RESULT.getName() gives "show_result", while the
     * enum's built-in name() still gives "SHOW_RESULT".
     */
    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public int getReportEventId() {
        return reportEventId;
    }
}

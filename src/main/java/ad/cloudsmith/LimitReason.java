/*
 * Reasons an ad request or impression can be held back, each carrying a lowercase string code that
 * travels with reports of that limit.
 */
package ad.cloudsmith;

public enum LimitReason {
    REQUEST_RETRY_LIMITED("request_retry_limited"),
    REQUEST_FREQUENCY_LIMITED("request_frequency_limited"),
    CONSUMPTION_RATE_LIMITED("consumption_rate_limited"),
    CLICKRATE_EXCEED_LIMITED("clickrate_exceed_limited"),
    IMPRESSION_FREQUENCY_LIMITED("impression_frequency_limited");

    public String value;

    LimitReason(String value) {
        this.value = value;
    }
}

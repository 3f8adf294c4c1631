/*
 * Collects the result of showing one ad instance as a SHOW_RESULT event. It carries scene, show
 * time, status, revenue, currency, precision, request id and optional sub ids. Setters fill the
 * fields, and toParams appends them to the output of buildBaseParams, relying on addParam to omit
 * null or empty strings and negative numbers.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class ShowResultEvent extends BaseAdEvent {

    public long instanceId;
    public int adnId;
    public String sceneName;
    /**
     * showTime is sent as given, and its default of 0 still produces a show_time key.
     */
    public long showTime;
    public int adType;
    public int bidType;
    /**
     * revenue is filtered by longValue(), so 0.0 and -0.5 are sent and -1.5 is dropped.
     */
    public double revenue;
    public String currency;
    public int precision;
    public int status;
    public String requestId;
    /**
     * A -1 sub id is omitted, so the sub keys appear only after a setter stores zero or more.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public ShowResultEvent() {
        this.eventType = AdEventType.SHOW_RESULT;
    }

    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubAdnId(long subAdnId) {
        this.subAdnId = subAdnId;
    }

    public void setSubInstanceId(int subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    @Override
    public JsonParams toParams() {
        // currency and requestId are strings, skipped when null or empty. precision and status are
        // ints, sent even at 0; for example, a status of -1 would remove the status key.
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        addParam(jsonParams, "scene_name", sceneName);
        addParam(jsonParams, "show_time", showTime);
        addParam(jsonParams, "status", status);
        addParam(jsonParams, "revenue", revenue);
        addParam(jsonParams, "currency", currency);
        addParam(jsonParams, "precision", precision);
        addParam(jsonParams, "request_id", requestId);
        addParam(jsonParams, "sub_instance_id", subInstanceId);
        addParam(jsonParams, "sub_adn_id", subAdnId);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}

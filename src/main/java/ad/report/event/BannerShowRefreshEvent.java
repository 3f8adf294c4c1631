/*
 * Describes a banner show-refresh for reporting, carrying instance, network, scene and revenue
 * details. The constructor stamps BANNER_SHOW_REFRESH, and callers fill the fields through setters
 * or the public fields. toParams then merges them into the base parameters, with addParam
 * filtering out null, empty and negative values.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class BannerShowRefreshEvent extends BaseAdEvent {

    public long instanceId;
    public int adnId;
    public String sceneName;
    public int adType;
    public int bidType;
    /**
     * revenue passes addParam's longValue() check, so 0.0 and -0.5 are sent and -1.5 is dropped.
     */
    public double revenue;
    /**
     * currency and requestId are strings, so they are omitted while null or empty. precision is an
     * int, so its default of 0 is written.
     */
    public String currency;
    public int precision;
    public String requestId;
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public BannerShowRefreshEvent() {
        this.eventType = AdEventType.BANNER_SHOW_REFRESH;
    }

    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setAdType(int adType) {
        this.adType = adType;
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

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setSubAdnId(long subAdnId) {
        this.subAdnId = subAdnId;
    }

    public void setSubInstanceId(int subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    @Override
    public JsonParams toParams() {
        // Each addParam call below boxes its primitive (int to Integer, double to Double), so the
        // Number branch applies. The sub id keys appear only after a setter has replaced their -1
        // default.
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        addParam(jsonParams, "scene_name", sceneName);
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

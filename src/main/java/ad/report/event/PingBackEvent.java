/*
 * Builds a PING_BACK report for one ad instance with request id, network, scene, ad type, revenue,
 * optional sub ids and a dynamic floor price. Fields are set through setters, and toParams appends
 * them after the base parameters. addParam drops null or empty strings and negative numbers.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class PingBackEvent extends BaseAdEvent {

    public String requestId;
    public long instanceId;
    public int adnId;
    public String sceneName;
    public int adType;
    /**
     * revenue goes through addParam's longValue() test, so 0.0 or -0.5 is written and -1.5 is
     * dropped.
     */
    public double revenue;
    public long subAdnId = -1;
    public int subInstanceId = -1;
    /**
     * Unlike the sub ids, this starts at 0 rather than -1, so dynamic_floor_price is written by
     * default.
     */
    public int dynamicFloorPrice = 0;// 默认为0

    public PingBackEvent() {
        this.eventType = AdEventType.PING_BACK;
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

    public void setDynamicFloorPrice(int dynamicFloorPrice) {
        this.dynamicFloorPrice = dynamicFloorPrice;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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
        // bid_type is not part of this payload, unlike the click and show events.
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "scene_name", sceneName);
        addParam(jsonParams, "revenue", revenue);
        addParam(jsonParams, "request_id", requestId);
        addParam(jsonParams, "sub_instance_id", subInstanceId);
        addParam(jsonParams, "sub_adn_id", subAdnId);
        addParam(jsonParams, "dynamic_floor_price", dynamicFloorPrice);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}

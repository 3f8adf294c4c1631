/*
 * Reports the request status of one ad instance as an INSTANCE_REQUEST_STATUS event. It carries
 * request time, status, network, ad type, bid type and optional sub ids. Setters store the values,
 * and toParams appends them to the result of buildBaseParams through addParam.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class InstanceRequestStatusEvent extends BaseAdEvent {

    public long requestTime;
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public int status;
    /**
     * The sub ids stay out of the payload at their -1 default because addParam skips negative
     * numbers. Setting either one to 0 makes it appear.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public InstanceRequestStatusEvent() {
        this.eventType = AdEventType.INSTANCE_REQUEST_STATUS;
    }

    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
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
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        // requestTime and status are written even at 0. For example, a status of -1 would drop the
        // status key entirely.
        addParam(jsonParams, "request_time", requestTime);
        addParam(jsonParams, "status", status);
        addParam(jsonParams, "sub_instance_id", subInstanceId);
        addParam(jsonParams, "sub_adn_id", subAdnId);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}

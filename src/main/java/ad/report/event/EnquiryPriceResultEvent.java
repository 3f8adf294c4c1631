/*
 * Packs the outcome of a price enquiry for one ad instance into an ENQUIRY_PRICE_RESULT payload,
 * with its request time, status and ecpm. Setters fill the fields, and toParams appends them to
 * the base parameters.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class EnquiryPriceResultEvent extends BaseAdEvent {

    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    /**
     * ecpm is filtered through longValue(), so 0.0 and -0.5 are written while -1.5 is dropped.
     */
    public double ecpm;
    public long requestTime;
    public int status;

    public EnquiryPriceResultEvent() {
        this.eventType = AdEventType.ENQUIRY_PRICE_RESULT;
    }

    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        addParam(jsonParams, "request_time", requestTime);
        // status and requestTime default to 0, which addParam writes. Only a negative value leaves
        // the key out.
        addParam(jsonParams, "status", status);
        addParam(jsonParams, "ecpm", ecpm);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}

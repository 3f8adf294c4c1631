/*
 * Carries an ENQUIRY_PRICE_WIN report for one ad instance with its network, ad type and bid type,
 * which toParams adds to the base parameters.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class EnquiryPriceWinEvent extends BaseAdEvent {

    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;

    public EnquiryPriceWinEvent() {
        this.eventType = AdEventType.ENQUIRY_PRICE_WIN;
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

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        // The four fields default to 0 and are written as 0 when unset. None has a -1 default, so
        // each key appears unless a negative value is stored.
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}

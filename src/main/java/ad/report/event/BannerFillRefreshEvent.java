/*
 * Reports a BANNER_FILL_REFRESH event for one ad instance with its network, ad type, bid type and
 * optional sub ids. It carries no scene name, so toParams adds only these six keys after the base
 * parameters.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class BannerFillRefreshEvent extends BaseAdEvent {

    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    /**
     * A -1 sub id is never sent, because addParam returns early for negative numbers. Only values
     * of zero or more, stored through the setters, reach the output.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public BannerFillRefreshEvent() {
        this.eventType = AdEventType.BANNER_FILL_REFRESH;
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

    public void setSubAdnId(long subAdnId) {
        this.subAdnId = subAdnId;
    }

    public void setSubInstanceId(int subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        addParam(jsonParams, "sub_instance_id", subInstanceId);
        addParam(jsonParams, "sub_adn_id", subAdnId);
        return jsonParams;
    }
}
